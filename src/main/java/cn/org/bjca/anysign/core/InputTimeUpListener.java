/*
 * Runs when input times out after drawing. If strokes are pending, it hands cropped signature
 * bitmaps straight to hintHandler (what 1), sends what 6 without images, or reports a full name
 * (what 4). Exactly one message is sent per pending drawing unless the bitmap capture throws. It
 * shares isDrawn, ocrErrorCount, lastPageIndex and the static isMaxOCR with the toolbar listener
 * and the draw handler.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;

import java.util.ArrayList;
import java.util.List;

final class InputTimeUpListener implements OnInputTimeUpListener {

    private BJCAAnySignAbsSingleInputApi api;

    InputTimeUpListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onInputTimeUp() {
        if (this.api.touchView.isDrawn) {
            // Clearing isDrawn first means a repeated time-up with no new strokes sends nothing.
            this.api.touchView.isDrawn = false;

            Message msg;

            if (this.api.inputEditText.getSelectionStartWithoutLineBreak() / 4 < this.api.signNameLength && this.api.inputEditText.getEditableWithoutLineBreak().length() / 4 < this.api.signNameLength) {
                // Images go out directly when recognition is off in signatureObj, when the OCR
                // singleton's PHONE_DIS is off, or when a positive ocrErrorTime has been reached.
                // For example, ocrErrorTime 2 with ocrErrorCount 2 skips recognition, while
                // ocrErrorTime 0 never counts as reached.
                if (
                        // 识别开关是否开启
                        !this.api.signatureObj.isdistinguish
                                ||
                                !BJCAAnySignOCRObj.getSingleton().PHONE_DIS
                                ||
                                (this.api.signatureObj.ocrErrorTime > 0 && this.api.ocrErrorCount >= this.api.signatureObj.ocrErrorTime)
                ) {
                    // 识别开关关闭 || 识别错误次数达到限定次数
                    if (
                            // 识别开关开启，限制识别次数，并且识别错误次数大于等于限定次数
                            this.api.signatureObj.isdistinguish
                                    &&
                                    BJCAAnySignOCRObj.getSingleton().PHONE_DIS
                                    &&
                                    this.api.ocrErrorCount >= this.api.signatureObj.ocrErrorTime
                    ) {
                        // Inside this branch, the inner test (both switches on and the count at
                        // the limit) can only hold when the positive limit was reached. The first
                        // time it holds, the cursor's page index is recorded; later times keep
                        // that value.
                        if (this.api.lastPageIndex == -1) {
                            this.api.lastPageIndex = this.api.inputEditText.getSelectionStartWithoutLineBreak() / 4;
                        }
                        BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                    }

                    Bitmap signImage;
                    try {
                        signImage = this.api.touchView.getFixedBitmap();
                    } catch (Throwable e) {
                        // A failed capture returns silently and sends no message, with isDrawn
                        // already cleared.
                        return;
                    }

                    this.api.touchView.resetCorners();

                    Bitmap signBitmap = this.api.cropSignatureBitmap(signImage.getWidth(), signImage.getHeight(),
                            BJCAAnySignAbsSingleInputApi.defaultSignWidth, BJCAAnySignAbsSingleInputApi.defaultSignHeight);
                    Bitmap imageBitmap = this.api.cropSignatureBitmap(signImage.getWidth(), signImage.getHeight(),
                            this.api.signatureObj.single_width, this.api.signatureObj.single_height);

                    List<Bitmap> imageList = new ArrayList<Bitmap>();
                    imageList.add(signBitmap);
                    imageList.add(imageBitmap);

                    msg = this.api.hintHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = imageList;
                } else {
                    msg = this.api.hintHandler.obtainMessage();
                    msg.what = 6;
                }
            } else {
                msg = this.api.hintHandler.obtainMessage();
                msg.what = 4;
            }
            this.api.hintHandler.sendMessage(msg);
        }
    }

}
