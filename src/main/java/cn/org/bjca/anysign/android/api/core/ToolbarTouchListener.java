package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Ok, eraser and cancel on the whiteboard toolbar; down shows the pressed image, up restores it
 * and acts.
 */
class ToolbarTouchListener implements View.OnTouchListener {
    final CommentDialog dialog;
    final ImageButton cancelButton;
    final ImageButton eraserButton;
    final ImageButton okButton;

    ToolbarTouchListener(CommentDialog commentDialog, ImageButton imageButton, ImageButton imageButton2, ImageButton imageButton3) {
        this.dialog = commentDialog;
        this.okButton = imageButton;
        this.eraserButton = imageButton2;
        this.cancelButton = imageButton3;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.equals(this.okButton)) {
            if (motionEvent.getAction() == 0) {
                view.setBackground(this.dialog.configManager.getOKP());
                return true;
            }
            if (motionEvent.getAction() != 1) {
                return true;
            }
            view.setBackground(this.dialog.configManager.getOK());
            // Confirming with a blank board does nothing and leaves the dialog open.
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
            if (motionEvent.getAction() == 0) {
                view.setBackground(this.dialog.configManager.getEraserP());
                return true;
            }
            if (motionEvent.getAction() != 1) {
                return true;
            }
            view.setBackground(this.dialog.configManager.getEraser());
            this.dialog.whiteBoardView.closeCanvas();
        } else if (view.equals(this.cancelButton)) {
            if (motionEvent.getAction() == 0) {
                view.setBackground(this.dialog.configManager.getCancelP());
                return true;
            } else if (motionEvent.getAction() == 1) {
                view.setBackground(this.dialog.configManager.getCancel());
                // This cancel notifies before dismissing and stores no buffer.
                if (this.dialog.confirmListener != null) {
                    this.dialog.confirmListener.onCancel();
                }
                this.dialog.dismiss();
                return true;
            } else {
                return true;
            }
        }
        return false;
    }
}
