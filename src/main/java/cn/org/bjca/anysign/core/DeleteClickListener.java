package cn.org.bjca.anysign.core;

import android.view.View;

/**
 * Deletes the glyph before the cursor and removes the entry at the same index from bitmaps and
 * multiwordTexts, keeping the three lists aligned.
 */
final class DeleteClickListener implements View.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    DeleteClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public void onClick(View v) {

        if (api.inputEditText.delete()) {
            int glyphIndex = api.inputEditText.getSelectionStartWithoutLineBreak() / 4;
            api.touchView.clearDrawing();
            api.bitmaps.remove(glyphIndex);
            api.multiwordTexts.remove(glyphIndex);
            // Clears the OCR retry cap once the glyph that hit it is gone.
            if (api.lastPageIndex == glyphIndex) {
                BJCAAnySignAbsSingleInputApi.isMaxOCR = false;
                api.lastPageIndex = -1;
            }
        }

    }

}
