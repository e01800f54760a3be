/*
 * Runs when the writing pad's input timer expires and decides what happens to the strokes just
 * drawn. If every character is already entered, it posts message 4. If recognition applies, it
 * posts message 6 so the handler starts recognition. Otherwise it renders the strokes into an
 * editor-sized bitmap and a page-sized bitmap and posts both as message 1 for insertion. isDrawn
 * is cleared first so each drawing is handled once.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;

class InputTimeUpHandler implements OnInputTimeUpListener {
    final CommentDialog dialog;

    InputTimeUpHandler(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // cn.org.bjca.anysign.Interface.OnInputTimeUpListener
    public void onInputTimeUp() {
        if (this.dialog.touchView.isDrawn) {
            this.dialog.touchView.isDrawn = false;
            // Either the caret or the editor length, counted in four-position characters, reaching
            // textLength means nothing more can be entered. For example, textLength 5 and 20
            // positions give 5.
            if (this.dialog.inputEdit.getSelectionStartWithoutLineBreak() / 4 >= this.dialog.textLength || this.dialog.inputEdit.getEditableWithoutLineBreak().length() / 4 >= this.dialog.textLength) {
                Message msg = this.dialog.handler.obtainMessage();
                msg.what = 4;
                this.dialog.handler.sendMessage(msg);
                return;
            }
            // Recognition runs while OCR is enabled and ocrErrorCount, the count of failed
            // recognitions, is below ocrErrorTime; zero means no limit.
            if (this.dialog.commentObj.isdistinguish && BJCAAnySignOCRObj.getSingleton().PHONE_DIS && BJCAAnySignOCRObj.getSingleton().PHONE_DIS && (this.dialog.commentObj.ocrErrorTime == 0 || this.dialog.ocrErrorCount < this.dialog.commentObj.ocrErrorTime)) {
                Message msg = this.dialog.handler.obtainMessage();
                msg.what = 6;
                this.dialog.handler.sendMessage(msg);
                return;
            }
            // Once the failure limit is reached with recognition on, the character is accepted
            // unchecked: selectedIndex records the caret's character if it is still -1, and isDone
            // is set.
            if (this.dialog.commentObj.isdistinguish && BJCAAnySignOCRObj.getSingleton().PHONE_DIS && this.dialog.ocrErrorCount >= this.dialog.commentObj.ocrErrorTime) {
                if (this.dialog.selectedIndex == -1) {
                    this.dialog.selectedIndex = this.dialog.inputEdit.getSelectionStartWithoutLineBreak() / 4;
                }
                this.dialog.isDone = true;
            }
            Bitmap fixedBitmap;
            // If the fixed bitmap cannot be obtained, the drawing is dropped without a message.
            try {
                fixedBitmap = this.dialog.touchView.getFixedBitmap();
            } catch (Throwable th) {
                return;
            }
            this.dialog.touchView.resetCorners();
            // The fixed bitmap only supplies the source size. Element 0 targets maxWidth by
            // bitmapWidth for the editor span, and element 1 targets charSize by charHeight for
            // pageBitmaps.
            Bitmap bitmap = this.dialog.drawPointsBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), this.dialog.maxWidth, this.dialog.bitmapWidth);
            Bitmap charBitmap = this.dialog.drawPointsBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), this.dialog.charSize, this.dialog.charHeight);
            ArrayList bitmaps = new ArrayList();
            bitmaps.add(bitmap);
            bitmaps.add(charBitmap);
            // Only the first bitmap is checked; a null there stops the message.
            if (bitmap == null) {
                Log.i("AnySign", "bitmap == null");
                return;
            }
            Message msg = this.dialog.handler.obtainMessage();
            msg.what = 1;
            msg.obj = bitmaps;
            this.dialog.handler.sendMessage(msg);
        }
    }
}
