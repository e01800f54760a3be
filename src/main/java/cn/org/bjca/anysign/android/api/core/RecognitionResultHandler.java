/*
 * Receives recognition outcomes on the main thread and applies them to the dialog. Message 1
 * (accepted) renders the current pad into the two bitmaps and forwards them to the dialog's
 * handler as message 1 for insertion, or posts message 4 when the text is already complete.
 * Message 2 reports that no network is available. Message 3 reports a rejection, counting a result
 * of "-1" as a failed recognition. Both 2 and 3 clear hasPendingInput and the pad so writing can
 * continue.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

class RecognitionResultHandler extends Handler {
    final CommentDialog dialog;

    RecognitionResultHandler(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages that arrive while the pad or the context is null are dropped.
        if (this.dialog.touchView == null || this.dialog.context == null) {
            return;
        }
        int what = message.what;
        if (what == 1) {
            if (this.dialog.touchView != null && this.dialog.context != null && this.dialog.inputEdit != null) {
                // Clearing isDrawn stops InputTimeUpHandler, which checks the same flag, from
                // processing this drawing again.
                this.dialog.touchView.isDrawn = false;
                if (this.dialog.inputEdit.getSelectionStartWithoutLineBreak() / 4 >= this.dialog.textLength || this.dialog.inputEdit.getEditableWithoutLineBreak().length() / 4 >= this.dialog.textLength) {
                    Message msg = this.dialog.handler.obtainMessage();
                    msg.what = 4;
                    this.dialog.handler.sendMessage(msg);
                    return;
                }
                Bitmap fixedBitmap;
                try {
                    fixedBitmap = this.dialog.touchView.getFixedBitmap();
                } catch (Throwable th) {
                    return;
                }
                this.dialog.touchView.resetCorners();
                Bitmap bitmap = this.dialog.drawPointsBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), this.dialog.maxWidth, this.dialog.bitmapWidth);
                Bitmap charBitmap = this.dialog.drawPointsBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), this.dialog.charSize, this.dialog.charHeight);
                ArrayList bitmaps = new ArrayList();
                bitmaps.add(bitmap);
                bitmaps.add(charBitmap);
                Message msg = this.dialog.handler.obtainMessage();
                msg.what = 1;
                msg.obj = bitmaps;
                this.dialog.handler.sendMessage(msg);
            }
        } else if (what == 2) {
            if (this.dialog.context != null && this.dialog.touchView != null) {
                this.dialog.hasPendingInput = false;
                Toast.makeText(this.dialog.context.getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                this.dialog.touchView.clearDrawing();
            }
        } else if (what == 3 && this.dialog.touchView != null && this.dialog.context != null && this.dialog.recognitionResult != null) {
            this.dialog.hasPendingInput = false;
            // A result of "-1" increments ocrErrorCount, which InputTimeUpHandler compares with
            // ocrErrorTime, and shows distinguishErrorText unless that text is empty. Any other
            // rejection text is shown as it is.
            if (this.dialog.recognitionResult.equals("-1")) {
                this.dialog.ocrErrorCount++;
                if (!this.dialog.commentObj.distinguishErrorText.equals("")) {
                    Toast.makeText(this.dialog.context.getApplicationContext(), this.dialog.commentObj.distinguishErrorText, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this.dialog.context.getApplicationContext(), this.dialog.recognitionResult, Toast.LENGTH_SHORT).show();
            }
            if (this.dialog.touchView != null) {
                this.dialog.touchView.clearDrawing();
            }
        }
    }
}
