/*
 * Handles clicks on the confirm and cancel buttons of the handwritten-text editor. Confirm
 * requires the editor to hold at least textLength handwritten characters, each taking four
 * positions; otherwise it posts message 5 so the handler shows a prompt to finish. Cancel notifies
 * the listener and dismisses with no check.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.view.View;
import android.widget.Button;

class ConfirmCancelClickListener implements View.OnClickListener {
    final CommentDialog dialog;
    final Button cancelButton;
    final Button confirmButton;

    ConfirmCancelClickListener(CommentDialog commentDialog, Button confirmButton, Button cancelButton) {
        this.dialog = commentDialog;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.equals(this.confirmButton)) {
            // For example, with textLength 10 the editor needs 40 positions; 39 positions give 9,
            // so message 5 is posted.
            if (this.dialog.inputEdit.getEditableText().length() / 4 < this.dialog.textLength) {
                Message msg = this.dialog.handler.obtainMessage();
                msg.what = 5;
                this.dialog.handler.sendMessage(msg);
                return;
            }
            this.dialog.isLandscape = true;
            this.dialog.isFinished = true;
            if (this.dialog.confirmListener != null) {
                this.dialog.confirmListener.onConfirm();
            }
            this.dialog.dismiss();
        } else if (view.equals(this.cancelButton)) {
            if (this.dialog.confirmListener != null) {
                this.dialog.confirmListener.onCancel();
            }
            this.dialog.dismiss();
        }
    }
}
