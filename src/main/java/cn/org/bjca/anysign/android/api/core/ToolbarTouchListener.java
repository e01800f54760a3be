/*
 * Handles the OK, eraser and cancel image buttons on a whiteboard toolbar, showing the pressed
 * background from configManager on ACTION_DOWN and restoring the normal one on ACTION_UP. Down and
 * other non-up actions are consumed so that the release reaches this listener. On release, OK
 * confirms only when whiteBoardView is ready, saving the canvas, marking the dialog finished,
 * notifying confirmListener and dismissing. Eraser calls closeCanvas on the board, and cancel
 * notifies the listener and dismisses.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ToolbarTouchListener implements View.OnTouchListener {
    final CommentDialog dialog;
    final ImageButton cancelButton;
    final ImageButton eraserButton;
    final ImageButton okButton;

    ToolbarTouchListener(CommentDialog commentDialog, ImageButton okButton, ImageButton eraserButton, ImageButton cancelButton) {
        this.dialog = commentDialog;
        this.okButton = okButton;
        this.eraserButton = eraserButton;
        this.cancelButton = cancelButton;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(this.okButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackground(this.dialog.configManager.getOKP());
                return true;
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            view.setBackground(this.dialog.configManager.getOK());
            // When the board is not ready, the release only restores the background and the dialog
            // stays open.
            if (this.dialog.whiteBoardView.isReady()) {
                this.dialog.isLandscape = true;
                this.dialog.whiteBoardView.saveCanvas();
                this.dialog.isFinished = true;
                if (this.dialog.confirmListener != null) {
                    this.dialog.confirmListener.onConfirm();
                }
                this.dialog.dismiss();
            }
        } else if (view.equals(this.eraserButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackground(this.dialog.configManager.getEraserP());
                return true;
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            view.setBackground(this.dialog.configManager.getEraser());
            this.dialog.whiteBoardView.closeCanvas();
        } else if (view.equals(this.cancelButton)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackground(this.dialog.configManager.getCancelP());
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackground(this.dialog.configManager.getCancel());
                if (this.dialog.confirmListener != null) {
                    this.dialog.confirmListener.onCancel();
                }
                this.dialog.dismiss();
                return true;
            } else {
                return true;
            }
        }
        // OK and eraser releases fall through to false, as do views this listener does not handle.
        return false;
    }
}
