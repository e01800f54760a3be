/*
 * Touch handler shared by the confirm, close and cancel views of the input screen. Touches within
 * one second of the last accepted one are dropped. On confirm with a drawing present, the first
 * allowed step wins, in this order: photo capture, OCR recognition under the retry limit, video
 * capture, then plain confirm. Without a drawing it shows a toast instead. Close clears the
 * drawing and dismisses the screen; cancel calls cancel.
 */
package cn.org.bjca.anysign.core;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

final class InputTouchListener implements View.OnTouchListener {
    InputTouchListener(BJCAAnySignAbsSingleInputApi api, TextView confirmTextView, RelativeLayout closeLayout, ImageButton closeImageButton, TextView cancelTextView) {
        super();
        this.api = api;
        this.confirmView = confirmTextView;
        this.closeLayout = closeLayout;
        this.closeButton = closeImageButton;
        this.cancelView = cancelTextView;
    }

    private BJCAAnySignAbsSingleInputApi api;
    private TextView confirmView;
    private RelativeLayout closeLayout;
    private ImageButton closeButton;
    private TextView cancelView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // lastShowTime lives on the api and is updated for every accepted touch, so the one-second
        // debounce applies across all views. For example, a close touch 600 ms after a confirm
        // touch is ignored.
        if (System.currentTimeMillis() - api.lastShowTime < 1000) { // 快速点击无效
            return false;
        }
        api.lastShowTime = System.currentTimeMillis();
        if (v.equals(confirmView)) {
            if (api.touchView == null) {
                return false;
            }
            if (api.touchView.isDrawn) {
                // Photo capture takes priority and ends this touch, so the OCR and confirm steps
                // below do not run here.
                if (api.isPhotoCaptureAllowed()) {
                    api.takePicture();
                    return false;
                }
                if (api.signatureObj.isdistinguish) { // 识别
                    // ocrErrorTime of 0 or less means no limit. Below the limit, recognition
                    // starts and the touch is reported as consumed; at the limit, isMaxOCR is set
                    // and the flow falls through to video or confirm.
                    if (api.signatureObj.ocrErrorTime <= 0 || api.ocrErrorCount < api.signatureObj.ocrErrorTime) {
                        api.touchDistinguish();
                        return true;
                    }
                    // 识别重试次数已达上限
                    BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                }
                if (api.isVideoCaptureAllowed()) {
                    // Video playback is stopped, when a video view exists, before the video data
                    // is handed on.
                    if (api.videoView != null) api.videoView.stopVideo();
                    api.touchVideoData();
                } else {
                    api.confirm();
                }
                return false;
            } else {
                Toast toast = Toast.makeText(api.context, "请输入签名信息", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        } else if (v.equals(closeLayout)) {
            api.touchView.clearDrawing();
            api.dismiss();
            return true;
        } else if (v.equals(closeButton)) {
            api.touchView.clearDrawing();
            api.dismiss();
            return true;
        } else if (v.equals(cancelView)) {
            api.cancel();
            return true;
        } else {
            return false;
        }
    }

}
