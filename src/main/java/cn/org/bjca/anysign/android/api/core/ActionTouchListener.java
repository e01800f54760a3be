/*
 * Routes touches on the two-pad handwriting dialog's buttons and writing pads to actions on the
 * shared CommentDialog state. Confirm saves the pads' bitmaps and closes the dialog once every
 * character is drawn. Cancel closes it only when no input is pending and nothing has been edited.
 * Previous and next post messages 7 and 8 to the dialog's handler instead of changing pages here.
 * The rewrite buttons and taps on the pads clear a pad and null its slots in charBitmaps and
 * charFixedBitmaps; the first pad owns slot currentIndex and the second owns slot currentIndex +
 * 1.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;

class ActionTouchListener implements View.OnTouchListener {
    final CommentDialog dialog;
    final TextView cancelView;
    final TextView confirmView;
    final TextView nextView;
    final TextView prevView;

    ActionTouchListener(CommentDialog commentDialog, TextView confirmView, TextView cancelView, TextView prevView, TextView nextView) {
        this.dialog = commentDialog;
        this.confirmView = confirmView;
        this.cancelView = cancelView;
        this.prevView = prevView;
        this.nextView = nextView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Confirm reacts to any action, not only ACTION_UP. The pads are saved before the
        // fast-click check, so their bitmaps are stored even when a repeated tap is swallowed.
        if (view.equals(this.confirmView)) {
            this.dialog.saveCharBitmaps();
            if (ActivityUtils.isFastClick()) {
                return true;
            }
            if (!this.dialog.isAllCharsDrawn()) {
                Toast.makeText(this.dialog.context, "请完成全部手写抄录后进行提交。", Toast.LENGTH_SHORT).show();
                return false;
            }
            this.dialog.isLandscape = true;
            this.dialog.isFinished = true;
            if (this.dialog.confirmListener != null) {
                this.dialog.confirmListener.onConfirm();
            }
            this.dialog.dismiss();
        } else if (view.equals(this.cancelView)) {
            // While recognition input is pending or the text has been edited, cancel does nothing.
            if (this.dialog.hasPendingInput || this.dialog.isEdited) {
                return false;
            }
            // Consuming ACTION_DOWN keeps the gesture on this view, so cancel runs on the next
            // non-down event, normally ACTION_UP.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (ActivityUtils.isFastClick()) {
                return true;
            }
            if (this.dialog.confirmListener != null) {
                this.dialog.confirmListener.onCancel();
            }
            this.dialog.dismiss();
        } else if (view.equals(this.prevView)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            // Only ACTION_UP posts the page message; other actions such as ACTION_MOVE are
            // refused.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // Message 7 makes WriteMessageHandler step back one pair of characters, and message 8
            // below steps forward one pair.
            Message msg = this.dialog.handler.obtainMessage(7);
            this.dialog.handler.sendMessage(msg);
        } else if (view.equals(this.nextView)) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            Message msg = this.dialog.handler.obtainMessage(8);
            this.dialog.handler.sendMessage(msg);
        } else if (view.equals(this.dialog.firstRewriteButton)) {
            this.dialog.touchView.clearDrawing();
            this.dialog.isCleared = false;
            this.dialog.charBitmaps[this.dialog.currentIndex] = null;
            this.dialog.charFixedBitmaps[this.dialog.currentIndex] = null;
        } else if (view.equals(this.dialog.secondRewriteButton)) {
            this.dialog.secondTouchView.clearDrawing();
            this.dialog.isLocked = false;
            // The second pad owns slot currentIndex + 1, which does not exist for the last slot,
            // so the bound check keeps the write in range. For example, with 5 slots and
            // currentIndex 4, 4 < 4 fails and nothing is nulled.
            if (this.dialog.currentIndex < this.dialog.charBitmaps.length - 1) {
                this.dialog.charBitmaps[this.dialog.currentIndex + 1] = null;
                this.dialog.charFixedBitmaps[this.dialog.currentIndex + 1] = null;
            }
        } else if (view.equals(this.dialog.touchView)) {
            // A tap on a pad with a restored preview clears it so it can be written again;
            // isCleared makes this happen once per navigation.
            if (this.dialog.isCleared && this.dialog.charBitmaps[this.dialog.currentIndex] != null) {
                this.dialog.touchView.clearDrawing();
                this.dialog.charBitmaps[this.dialog.currentIndex] = null;
                this.dialog.charFixedBitmaps[this.dialog.currentIndex] = null;
                this.dialog.isCleared = false;
            }
        } else if (view.equals(this.dialog.secondTouchView) && this.dialog.isShown && this.dialog.currentIndex < this.dialog.charBitmaps.length - 1 && this.dialog.charBitmaps[this.dialog.currentIndex + 1] != null) {
            this.dialog.secondTouchView.clearDrawing();
            if (this.dialog.currentIndex < this.dialog.charBitmaps.length - 1) {
                this.dialog.charBitmaps[this.dialog.currentIndex + 1] = null;
                this.dialog.charFixedBitmaps[this.dialog.currentIndex + 1] = null;
            }
            this.dialog.isShown = false;
        }
        // Every path that reaches this line returns false, so the view's own touch handling still
        // runs.
        return false;
    }
}
