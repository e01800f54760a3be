/*
 * Handler for drawing-area events. what 1 turns the current strokes into two cropped bitmaps for
 * hintHandler, or sends what 4 when the name is already full. what 2 and 3 report no network and
 * recognition failure and clear the drawing. Those two branches follow the same signText rules as
 * ConfirmResultHandler but leave any progress dialog alone. Nothing happens while the api has no
 * touchView or context.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

final class DrawResultHandler extends Handler {

    private BJCAAnySignAbsSingleInputApi api;

    DrawResultHandler(BJCAAnySignAbsSingleInputApi api) {
        super();
        this.api = api;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.api.touchView == null) return;
        if (this.api.context == null) return;
        if (msg.what == 1) {
            onViewTouchUpHandler();
        } else if (msg.what == 2) {
            onNetworkError();
        } else if (msg.what == 3) {
            onRecognizeFailure();
        }
    }

    private void onViewTouchUpHandler() {
        if (this.api.touchView == null || this.api.inputEditText == null) return;
        // isDrawn is cleared up front, so an input time-up arriving afterwards finds nothing new
        // to process.
        this.api.touchView.isDrawn = false;

        // Both the cursor position and the text length, after integer division by 4, must be below
        // signNameLength. For example, with signNameLength 3, a value of 8 gives 8/4 = 2 < 3 and
        // passes, while 12 gives 3 and leads to what 4.
        if (this.api.inputEditText.getSelectionStartWithoutLineBreak() / 4 < this.api.signNameLength && this.api.inputEditText.getEditableWithoutLineBreak().length() / 4 < this.api.signNameLength) {
            Bitmap signImage = null;
            try {
                signImage = this.api.touchView.getFixedBitmap();
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }

            this.api.touchView.resetCorners();

            Bitmap signBitmap = this.api.cropSignatureBitmap(signImage.getWidth(), signImage.getHeight(),
                    BJCAAnySignAbsSingleInputApi.defaultSignWidth, BJCAAnySignAbsSingleInputApi.defaultSignHeight);
            Bitmap imageBitmap = this.api.cropSignatureBitmap(signImage.getWidth(), signImage.getHeight(),
                    this.api.signatureObj.single_width, this.api.signatureObj.single_height);

            // The list order is fixed: index 0 is the default-size crop and index 1 is the
            // single_width by single_height crop.
            List<Bitmap> imageList = new ArrayList<Bitmap>();
            imageList.add(signBitmap);
            imageList.add(imageBitmap);

            Message msg = this.api.hintHandler.obtainMessage();
            msg.what = 1;
            msg.obj = imageList;
            this.api.hintHandler.sendMessage(msg);
        } else {
            Message msg = this.api.hintHandler.obtainMessage();
            msg.what = 4;
            this.api.hintHandler.sendMessage(msg);
        }
    }

    private void onRecognizeFailure() {
        if (!this.api.signText.equals("-1")) {
            if (this.api.context != null) {
                Toast.makeText(this.api.context.getApplicationContext(), this.api.signText,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            this.api.ocrErrorCount++;
            if (!this.api.signatureObj.distinguishErrorText.equals("") && this.api.context != null) {
                Toast.makeText(this.api.context.getApplicationContext(), this.api.signatureObj.distinguishErrorText,
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (this.api.touchView != null) {
            this.api.touchView.clearDrawing();
        }
    }

    private void onNetworkError() {
        if (this.api.context != null && this.api.touchView != null) {
            Toast.makeText(this.api.context.getApplicationContext(),
                    "当前没有可用网络无法识别！", Toast.LENGTH_SHORT).show();
            this.api.touchView.clearDrawing();
        }
    }

}
