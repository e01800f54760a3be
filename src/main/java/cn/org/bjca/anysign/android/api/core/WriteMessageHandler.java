/*
 * Main-thread handler for the comment dialog that acts on numbered messages from the touch
 * listeners, the input timer and recognition. Message 1 inserts a handwritten character as a
 * tagged image span over the four-position placeholder "face" and stores its page bitmap in
 * pageBitmaps at the same index. Messages 3, 4 and 5 show prompts, and 6 finishes the stroke data
 * and either starts recognition or answers through handler2. Messages 7 and 8 move the two-pad
 * view back or forward by two characters, saving and restoring per-character bitmaps. Span tags
 * and pageBitmaps positions both index characters, so they must stay in step.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.Toast;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;

class WriteMessageHandler extends Handler {
    final CommentDialog dialog;

    WriteMessageHandler(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // When the pad or the context is gone, the message is dropped and super.handleMessage is
        // skipped as well.
        if (message == null || this.dialog.touchView == null || this.dialog.context == null) {
            return;
        }
        switch (message.what) {
            case 1:
                // Clearing hasPendingInput lets the cancel button in ActionTouchListener act
                // again.
                this.dialog.hasPendingInput = false;
                ArrayList bitmaps = (ArrayList) message.obj;
                // Element 0 is the editor-sized bitmap and element 1 the page bitmap, in the order
                // InputTimeUpHandler and RecognitionResultHandler build the list.
                Bitmap bitmap = (Bitmap) bitmaps.get(0);
                BJCAAnySignTaggedImageSpan span = new BJCAAnySignTaggedImageSpan(this.dialog.context.getApplicationContext(), bitmap);
                SpannableString spannableString = new SpannableString("face");
                int selectionStartWithoutLineBreak = this.dialog.inputEdit.getSelectionStartWithoutLineBreak();
                int selectionStart = this.dialog.inputEdit.getSelectionStart();
                Editable editableText = this.dialog.inputEdit.getEditableText();
                // each handwritten character takes the four positions of one "face" span
                int charIndex = selectionStartWithoutLineBreak / 4;
                // The prompt switches to a completion text when the character being added is the
                // last one. For example, textLength 8 and caret 28 give index 7.
                if (charIndex == this.dialog.textLength - 1) {
                    this.dialog.commitmentView.setText("输入完成！");
                }
                // A caret outside the text, including one at its end, appends; any other caret
                // inserts at that position.
                if (selectionStart < 0 || selectionStart >= this.dialog.inputEdit.length()) {
                    span.tag = charIndex;
                    // The span covers all four characters of "face". For example, caret 12 gives
                    // charIndex 3.
                    spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.dialog.inputEdit.appendSpan(spannableString);
                    this.dialog.pageBitmaps.add((Bitmap) bitmaps.get(1));
                } else {
                    span.tag = charIndex;
                    BJCAAnySignTaggedImageSpan[] spans = (BJCAAnySignTaggedImageSpan[]) editableText.getSpans(0, editableText.length(), BJCAAnySignTaggedImageSpan.class);
                    // Spans at or after the insertion index get their tag raised by one, so tags
                    // keep matching character order. For example, inserting at index 2 turns tags
                    // 2 and 3 into 3 and 4.
                    for (int i = 0; i < spans.length; i++) {
                        if (spans[i].tag >= span.tag) {
                            spans[i].tag++;
                        }
                    }
                    spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.dialog.inputEdit.insert(selectionStartWithoutLineBreak, spannableString);
                    // The page bitmap goes to the same character index as the span, which keeps
                    // pageBitmaps aligned with the tags.
                    this.dialog.pageBitmaps.add(charIndex, (Bitmap) bitmaps.get(1));
                    this.dialog.updateInputProgress();
                }
                // The animation reads the pad's fixed bitmap, so it comes before clearDrawing
                // below.
                if (this.dialog.isPortrait) {
                    this.dialog.pageSignView.startAnimation(this.dialog.touchView.getFixedBitmap());
                }
                if (this.dialog.touchView != null) {
                    this.dialog.touchView.clearDrawing();
                    break;
                }
                break;
            case 2:
                // Message 2 carries an editor position in obj; the spans are then sorted by tag in
                // ascending order, and the position divided by 4 gives the matching tag index.
                int position = ((Integer) message.obj).intValue();
                Editable editable = this.dialog.inputEdit.getEditableText();
                BJCAAnySignTaggedImageSpan[] sortedSpans = (BJCAAnySignTaggedImageSpan[]) editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                // An exchange sort: for example, tags 2, 0, 1 become 0, 2, 1 after the first pass
                // and 0, 1, 2 after the second.
                for (int i = 0; i < sortedSpans.length; i++) {
                    for (int j = i; j < sortedSpans.length; j++) {
                        if (sortedSpans[j].tag < sortedSpans[i].tag) {
                            BJCAAnySignTaggedImageSpan swap = sortedSpans[i];
                            sortedSpans[i] = sortedSpans[j];
                            sortedSpans[j] = swap;
                        }
                    }
                }
                int tagIndex = position / 4;
                int spanCount = sortedSpans.length;
                break;
            case 3:
                // Message 3 clears the pad and shows a prompt to write inside the input box.
                if (this.dialog.touchView != null) {
                    this.dialog.touchView.clearDrawing();
                }
                Toast.makeText(this.dialog.context, "请在输入框内输入", Toast.LENGTH_LONG).show();
                break;
            case 4:
                // Message 4 is posted when every character is in; besides the prompt, it clears
                // the pad and blanks bgTextView.
                this.dialog.hasPendingInput = false;
                Toast.makeText(this.dialog.context, "您已输入完毕", Toast.LENGTH_LONG).show();
                if (this.dialog.touchView != null) {
                    this.dialog.touchView.clearDrawing();
                }
                this.dialog.bgTextView.setText("");
                break;
            case 5:
                // Message 5 comes from ConfirmCancelClickListener when fewer than textLength
                // characters are entered.
                Toast.makeText(this.dialog.context, "请您将确认信息输入完毕", Toast.LENGTH_LONG).show();
                break;
            case 6:
                // Message 6 appends the closing group -1,0,-1,-1 to the StringBuilder returned by
                // getStrings before recognition.
                int caretCharIndex = this.dialog.inputEdit.getSelectionStartWithoutLineBreak() / 4;
                StringBuilder strings = this.dialog.touchView.getStrings();
                strings.append("-1,");
                strings.append("0,");
                strings.append("-1");
                strings.append(",");
                strings.append("-1");
                if (strings.length() >= 10) {
                    // Without a network, handler2 gets message 2; otherwise the expected character
                    // at the caret's index is taken from commitmentText.
                    if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(this.dialog.context)) {
                        this.dialog.handler2.sendEmptyMessage(2);
                        break;
                    } else {
                        String expectedChar = this.dialog.commitmentText.subSequence(caretCharIndex, caretCharIndex + 1).toString();
                        // A character that formats to empty is accepted without recognition by
                        // sending message 1 directly. Any other character is checked on a
                        // RecognitionThread, so recognition stays off the main thread.
                        if (!BJCAAnySignGenUtil.format(expectedChar).equals("")) {
                            new RecognitionThread(this, strings, expectedChar).start();
                            break;
                        } else {
                            this.dialog.handler2.sendEmptyMessage(1);
                            break;
                        }
                    }
                } else {
                    this.dialog.handler2.sendEmptyMessage(3);
                    break;
                }
            case 7:
                // Message 7 steps back. At the first pair it only pins currentIndex to 0.
                // Otherwise the pads are saved, both pads show the previous pair's texts and
                // restored bitmaps, and currentIndex drops by 2; for example, from 4 the pads show
                // characters 2 and 3 and currentIndex becomes 2.
                if (this.dialog.currentIndex <= 0) {
                    this.dialog.currentIndex = 0;
                    break;
                } else {
                    this.dialog.saveCharBitmaps();
                    this.dialog.bgTextView.setText(this.dialog.displayText.subSequence(this.dialog.currentIndex - 2, this.dialog.currentIndex - 1));
                    this.dialog.secondCharView.setText(this.dialog.displayText.subSequence(this.dialog.currentIndex - 1, this.dialog.currentIndex));
                    // A full-width space (U+3000) in the second slot calls setTouchVisible(false);
                    // any other character calls setTouchVisible(true).
                    if (this.dialog.displayText.subSequence(this.dialog.currentIndex - 1, this.dialog.currentIndex).toString().equals("\u3000")) {
                        this.dialog.setTouchVisible(false);
                    } else {
                        this.dialog.setTouchVisible(true);
                    }
                    this.dialog.touchView.clearDrawing();
                    this.dialog.secondTouchView.clearDrawing();
                    // Restoring tests charBitmaps but draws charFixedBitmaps, so the two arrays
                    // are filled and cleared together at each index.
                    if (this.dialog.charBitmaps[this.dialog.currentIndex - 2] != null) {
                        this.dialog.touchView.setImagePreview(this.dialog.charFixedBitmaps[this.dialog.currentIndex - 2], null);
                    }
                    if (this.dialog.charBitmaps[this.dialog.currentIndex - 1] != null) {
                        this.dialog.secondTouchView.setImagePreview(this.dialog.charFixedBitmaps[this.dialog.currentIndex - 1], null);
                    }
                    this.dialog.currentIndex -= 2;
                    this.dialog.updateButtonVisibility();
                    // The highlight uses currentIndex / 2, the pair index; for example,
                    // currentIndex 2 highlights pair 1.
                    this.dialog.promptView.setText(this.dialog.highlightSpan(this.dialog.bracketedText, this.dialog.charTypes, this.dialog.currentIndex / 2));
                    // isCleared and isShown let the first tap on either pad erase a restored
                    // preview, as ActionTouchListener handles.
                    this.dialog.isCleared = true;
                    this.dialog.isShown = true;
                    break;
                }
            case 8:
                // Message 8 stops when no full pair lies ahead; for example, with 6 display
                // characters, currentIndex 4 is the last pair.
                if (this.dialog.currentIndex >= this.dialog.displayText.length() - 2) {
                    break;
                } else {
                    this.dialog.saveCharBitmaps();
                    // currentIndex moves before the prompt, buttons and pads are refreshed, so all
                    // of them read the new pair.
                    this.dialog.currentIndex += 2;
                    this.dialog.promptView.setText(this.dialog.highlightSpan(this.dialog.bracketedText, this.dialog.charTypes, this.dialog.currentIndex / 2));
                    this.dialog.updateButtonVisibility();
                    this.dialog.touchView.clearDrawing();
                    this.dialog.secondTouchView.clearDrawing();
                    this.dialog.touchView.clearDrawing();
                    this.dialog.secondTouchView.clearDrawing();
                    this.dialog.bgTextView.setText(this.dialog.displayText.subSequence(this.dialog.currentIndex, this.dialog.currentIndex + 1));
                    if (this.dialog.charFixedBitmaps[this.dialog.currentIndex] != null) {
                        this.dialog.touchView.setImagePreview(this.dialog.charFixedBitmaps[this.dialog.currentIndex], null);
                    }
                    this.dialog.secondCharView.setText(this.dialog.displayText.subSequence(this.dialog.currentIndex + 1, this.dialog.currentIndex + 2));
                    // The same full-width space rule as in message 7 decides the pads' visibility
                    // for the new second slot.
                    if (this.dialog.displayText.subSequence(this.dialog.currentIndex + 1, this.dialog.currentIndex + 2).toString().equals("\u3000")) {
                        this.dialog.setTouchVisible(false);
                    } else {
                        this.dialog.setTouchVisible(true);
                    }
                    if (this.dialog.charFixedBitmaps[this.dialog.currentIndex + 1] != null) {
                        this.dialog.secondTouchView.setImagePreview(this.dialog.charFixedBitmaps[this.dialog.currentIndex + 1], null);
                    }
                    this.dialog.isCleared = true;
                    this.dialog.isShown = true;
                    break;
                }
        }
        // Every message that passed the guard at the top reaches the superclass after the switch.
        super.handleMessage(message);
    }
}
