/*
 * Handles the backspace button of the handwritten-text editor. On ACTION_UP it removes the
 * handwritten character before the caret from inputEdit and its bitmap from pageBitmaps, skipping
 * back over characters whose commitment text formats to empty. Each character occupies four editor
 * positions, so the caret divided by 4 gives the character index. If the removed character is the
 * one recorded in selectedIndex, isDone is cleared and selectedIndex is reset to -1.
 */
package cn.org.bjca.anysign.android.api.core;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;

class BackspaceTouchListener implements View.OnTouchListener {
    final CommentDialog dialog;
    final ImageButton backspaceButton;

    BackspaceTouchListener(CommentDialog commentDialog, ImageButton backspaceButton) {
        this.dialog = commentDialog;
        this.backspaceButton = backspaceButton;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(this.backspaceButton)) {
            // Consuming ACTION_DOWN and every other non-up action keeps the gesture here, so only
            // ACTION_UP deletes.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            // For example, caret 8 without line breaks gives charIndex 2, so the character at
            // index 1 is removed.
            int charIndex = this.dialog.inputEdit.getSelectionStartWithoutLineBreak() / 4;
            if (charIndex > 0) {
                // If the whole prefix formats to empty, there is nothing handwritten to remove.
                if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(this.dialog.commitmentText.subSequence(0, charIndex).toString()))) {
                    return false;
                }
                // Walks back over characters whose text formats to empty, deleting each without
                // the change callback. It stops after the first real character, which is deleted
                // with the callback and has its pad cleared.
                while (true) {
                    if (charIndex < 0) {
                        return false;
                    }
                    int prevIndex = charIndex - 1;
                    if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(this.dialog.commitmentText.subSequence(prevIndex, charIndex).toString()))) {
                        this.dialog.inputEdit.deleteNoChangeCallBack();
                        this.dialog.pageBitmaps.remove(prevIndex);
                        charIndex--;
                    } else {
                        this.dialog.inputEdit.delete();
                        this.dialog.pageBitmaps.remove(prevIndex);
                        this.dialog.touchView.clearDrawing();
                        if (this.dialog.selectedIndex != prevIndex) {
                            return false;
                        }
                        break;
                    }
                }
                this.dialog.isDone = false;
                this.dialog.selectedIndex = -1;
            } else if (!this.dialog.inputEdit.delete()) {
                return false;
            } else {
                this.dialog.touchView.clearDrawing();
                this.dialog.pageBitmaps.remove(charIndex - 1);
                if (this.dialog.selectedIndex != charIndex - 1) {
                    return false;
                }
                this.dialog.isDone = false;
                this.dialog.selectedIndex = -1;
            }
        }
        return false;
    }
}
