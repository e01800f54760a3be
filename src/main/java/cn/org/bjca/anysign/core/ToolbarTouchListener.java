/*
 * One touch listener shared by the toolbar views. It tells them apart by identity, then confirms,
 * dismisses, cancels, or switches pen colour and width on the api's touchView, updating the
 * buttons' selected icons from configManager. A shared one-second throttle on api.lastShowTime
 * gates every branch. Confirm either starts recognition through touchDistinguish or finishes
 * through confirm(), depending on the recognition setting and the error count.
 */
package cn.org.bjca.anysign.core;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

final class ToolbarTouchListener implements View.OnTouchListener {

    private BJCAAnySignAbsSingleInputApi api;
    private ImageView confirmButton;
    private LinearLayout dismissLayout;
    private LinearLayout cancelLayout;
    private ImageView redPenButton;
    private ImageView blackPenButton;
    private ImageView thinPenButton;
    private ImageView middlePenButton;
    private ImageView widePenButton;

    ToolbarTouchListener(
            BJCAAnySignAbsSingleInputApi api,
            ImageView confirmButton,
            LinearLayout dismissLayout,
            LinearLayout cancelLayout,
            ImageView redPenButton,
            ImageView blackPenButton,
            ImageView thinPenButton,
            ImageView middlePenButton,
            ImageView widePenButton
    ) {
        this.api = api;
        this.confirmButton = confirmButton;
        this.dismissLayout = dismissLayout;
        this.cancelLayout = cancelLayout;
        this.redPenButton = redPenButton;
        this.blackPenButton = blackPenButton;
        this.thinPenButton = thinPenButton;
        this.middlePenButton = middlePenButton;
        this.widePenButton = widePenButton;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Any touch event within 1000 ms of the last accepted one is dropped without updating the
        // time. For example, if a touch was accepted at 5000 ms, one at 5600 is ignored and one at
        // 6100 passes. Because onTouch sees every MotionEvent, the finger-up after an accepted
        // press is usually dropped here too.
        if (System.currentTimeMillis() - this.api.lastShowTime < 1000L) {
            return false;
        }
        this.api.lastShowTime = System.currentTimeMillis();

        if (v.equals(this.confirmButton)) {

            if (this.api.touchView == null) {
                return false;
            }

            // Without strokes, a centred toast asks for signature input and nothing else happens.
            if (!this.api.touchView.isDrawn) {
                Toast toast = Toast.makeText(this.api.context, "请输入签名信息", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }

            if (this.api.signatureObj.isdistinguish) {
                // With ocrErrorTime 3, once three errors have been counted, confirm skips
                // recognition, sets isMaxOCR and confirms directly; with ocrErrorTime 0, every
                // confirm goes to recognition.
                if (this.api.signatureObj.ocrErrorTime > 0 && this.api.ocrErrorCount >= this.api.signatureObj.ocrErrorTime) {
                    // 设置了识别错误次数，已识别次数大于等于限定次数
                    BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                } else {
                    // 没有设置识别错误次数，或者已识别次数小于限定次数
                    this.api.touchDistinguish();
                    return true;
                }
            }

            // Reached when recognition is off or its error limit was hit.
            this.api.confirm();
            return false;
        } else if (v.equals(this.dismissLayout)) {
            this.api.touchView.clearDrawing();
            this.api.dismiss();
            return true;
        } else if (v.equals(this.cancelLayout)) {
            this.api.cancel();
            return true;
        } else if (v.equals(this.redPenButton)) {
            // -65536 is the ARGB value of opaque red (Color.RED). It is stored in signatureObj
            // too, and the drawing is cleared so strokes never mix colours.
            this.api.touchView.setPenColor(-65536);
            this.api.signatureObj.penColor = -65536;
            this.api.touchView.clearDrawing();
            this.redPenButton.setImageDrawable(this.api.configManager.getWhiteRedSEL());
            this.blackPenButton.setImageDrawable(this.api.configManager.getWhiteBlackBtn());
            return true;
        } else if (v.equals(this.blackPenButton)) {
            // -16777216 is opaque black (Color.BLACK).
            this.api.touchView.setPenColor(-16777216);
            this.api.signatureObj.penColor = -16777216;
            this.api.touchView.clearDrawing();
            this.redPenButton.setImageDrawable(this.api.configManager.getWhiteRedBtn());
            this.blackPenButton.setImageDrawable(this.api.configManager.getWhiteBlackBtnSel());
            return true;
        } else if (v.equals(this.thinPenButton)) {
            // Width changes keep the existing strokes, unlike colour changes; the three sizes are
            // 3, 8 and 15.
            this.api.touchView.setPenSize(3);
            this.thinPenButton.setImageDrawable(this.api.configManager.getWhiteThinBtnSel());
            this.middlePenButton.setImageDrawable(this.api.configManager.getWhiteMiddleBtn());
            this.widePenButton.setImageDrawable(this.api.configManager.getWhiteWideBtn());
            return true;
        } else if (v.equals(this.middlePenButton)) {
            this.api.touchView.setPenSize(8);
            this.thinPenButton.setImageDrawable(this.api.configManager.getWhiteThinBtn());
            this.middlePenButton.setImageDrawable(this.api.configManager.getWhiteMiddleSEL());
            this.widePenButton.setImageDrawable(this.api.configManager.getWhiteWideBtn());
            return true;
        } else if (v.equals(this.widePenButton)) {
            this.api.touchView.setPenSize(15);
            this.thinPenButton.setImageDrawable(this.api.configManager.getWhiteThinBtn());
            this.middlePenButton.setImageDrawable(this.api.configManager.getWhiteMiddleBtn());
            this.widePenButton.setImageDrawable(this.api.configManager.getWhiteWideBtnSel());
            return true;
        }
        return false;
    }

}
