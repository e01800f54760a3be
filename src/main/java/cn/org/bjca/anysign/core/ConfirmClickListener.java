/*
 * Confirm button handler. It shows a toast and stops on empty input or a pending permission
 * request, and asks the hint handler for message 5 when too few glyphs were written. Otherwise it
 * marks the api confirmed and calls confirm.
 */
package cn.org.bjca.anysign.core;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class ConfirmClickListener implements View.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    ConfirmClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public void onClick(View v) {
        if (api.inputEditText.length() == 0 || api.permissionRequested) { // empty input.
            Toast.makeText(api.context, "请输入签名信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each glyph occupies a four-character span in the editable, so 12 characters count as 3
        // glyphs; confirming needs at least signNameLength glyphs.
        int glyphCount = api.inputEditText.getEditableText().length() / 4;
        if (glyphCount < api.signNameLength) {
            Message msg = api.hintHandler.obtainMessage();
            msg.what = 5;
            api.hintHandler.sendMessage(msg);
            return;
        }
        api.setEditableEnable(true);

        api.isConfirmed = true;

        api.confirm();
    }

}
