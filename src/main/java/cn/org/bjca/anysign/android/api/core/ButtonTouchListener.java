/*
 * Drives the OK and cancel image buttons of a whiteboard signing view, swapping each button's
 * pressed and normal backgrounds from configManager on ACTION_DOWN and ACTION_UP. OK confirms only
 * when whiteBoardView reports ready; it then saves the canvas, marks the dialog finished, notifies
 * confirmListener and dismisses. While recognition is on for both the dialog and the pad, OK also
 * needs the board to be scrollable. Cancel dismisses on release, saving the canvas first only when
 * both a listener and a bitmap buffer are present.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

class ButtonTouchListener implements View.OnTouchListener {
    final CommentDialog dialog;
    final ImageButton cancelButton;
    final ImageButton okButton;

    ButtonTouchListener(CommentDialog commentDialog, ImageButton okButton, ImageButton cancelButton) {
        this.dialog = commentDialog;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(this.okButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackground(this.dialog.configManager.getOKP());
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackground(this.dialog.configManager.getOK());
                // The OK path is skipped when isdistinguish and PAD_DIS are both set and the board
                // is not scrollable; in that case the release only restores the background.
                if (!this.dialog.commentObj.isdistinguish || !BJCAAnySignOCRObj.getSingleton().PAD_DIS || this.dialog.whiteBoardView.isScrollable()) {
                    if (this.dialog.whiteBoardView.isReady()) {
                        this.dialog.isLandscape = true;
                        this.dialog.whiteBoardView.saveCanvas();
                        this.dialog.isFinished = true;
                        if (this.dialog.confirmListener != null) {
                            this.dialog.confirmListener.onConfirm();
                        }
                        this.dialog.dismiss();
                        return false;
                    }
                    return false;
                }
                return false;
            }
            // Other actions on OK are consumed so that later events of the gesture keep reaching
            // this listener.
            return true;
        } else if (view.equals(this.cancelButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackground(this.dialog.configManager.getCancelP());
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackground(this.dialog.configManager.getCancel());
                if (this.dialog.confirmListener != null) {
                    if (this.dialog.configManager.getBitmapBuffer() != null) {
                        this.dialog.whiteBoardView.saveCanvas();
                    }
                    this.dialog.confirmListener.onCancel();
                }
                this.dialog.dismiss();
                return true;
            } else {
                return true;
            }
        } else {
            // Views other than these two buttons are left to their default handling.
            return false;
        }
    }
}
