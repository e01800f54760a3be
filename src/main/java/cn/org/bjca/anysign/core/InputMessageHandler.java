/*
 * Dispatches messages for the single-input signing screen, keyed on msg.what. Code 1 turns a
 * finished drawing into a glyph: it records the touch view's points, wraps the first bitmap of the
 * message in a tagged image span over a four-character placeholder, inserts it at the cursor, and
 * stores the second bitmap in api.bitmaps at the glyph index. Codes 3 to 5 show toasts and clear
 * the drawing or the hint. Code 6 builds the stroke string and starts a RecognitionThread, whose
 * answer comes back through timeUpHandler. All messages are ignored once the api has no context or
 * touch view.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;

final class InputMessageHandler extends Handler {
    InputMessageHandler(BJCAAnySignAbsSingleInputApi api) {
        super();
        this.api = api;
    }

    final BJCAAnySignAbsSingleInputApi api;

    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Guards against messages that arrive after the api has dropped its context or touch view,
        // which the cases below rely on.
        if (api.context == null || api.touchView == null) {
            return;
        }
        switch (msg.what) {
            case 1: {
                String strings = api.touchView.getPointsRecordString();
                api.multiwordTexts.add(strings);
                BJCAAnySignTaggedImageSpan imageSpan;
                // msg.obj must be an ArrayList of at least two bitmaps: element 0 becomes the
                // on-screen span image and element 1 is kept in api.bitmaps.
                ArrayList<Bitmap> bitmapArrayList = (ArrayList<Bitmap>) msg.obj;
                imageSpan = new BJCAAnySignTaggedImageSpan(api.context.getApplicationContext(), bitmapArrayList.get(0));
                // Each glyph takes up the four characters of this placeholder, which is why
                // character positions are divided by 4 throughout.
                SpannableString svStr = new SpannableString("face");
                int startSelection = api.inputEditText.getSelectionStartWithoutLineBreak();
                int position = api.inputEditText.getSelectionStart();
                Editable editable = api.inputEditText.getEditableText();

                // A cursor before the start, or at or after the end, means append. For example,
                // with 8 characters and the cursor at 8, the new span gets tag 8 / 4 = 2 and its
                // bitmap goes to the end of the list.
                if (position < 0 || position >= api.inputEditText.length()) { // 直接在末尾添加

                    imageSpan.tag = startSelection / 4;
                    svStr.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    api.inputEditText.appendSpan(svStr);
                    api.bitmaps.add(bitmapArrayList.get(1));
                } else {
                    int indexNum = startSelection / 4;
                    imageSpan.tag = indexNum;
                    BJCAAnySignTaggedImageSpan imageSpans[] = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                    // Every existing span at or after the insertion index moves up by one before
                    // the new span is added, so tags keep matching glyph positions. For example,
                    // inserting at index 1 among tags 0, 1, 2 turns them into 0, 2, 3, and the new
                    // span takes 1.
                    for (int i = 0; i < imageSpans.length; i++) {
                        if (imageSpans[i].tag >= indexNum) {
                            imageSpans[i].tag++;
                        }
                    }

                    svStr.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    api.inputEditText.insert(startSelection, svStr);
                    // Inserted at the same index as the new tag, so the order of api.bitmaps
                    // follows the span tags.
                    api.bitmaps.add(indexNum, bitmapArrayList.get(1));
                    api.updateHintText();
                }
                api.touchView.clearDrawing();

                break;
            }
            case 2: {
                Editable editable = api.inputEditText.getEditableText();
                BJCAAnySignTaggedImageSpan imageSpans[] = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                // Sorts the spans by tag with a swap-based sort over the array returned by
                // getSpans; the editable itself is left unchanged.
                for (int i = 0; i < imageSpans.length - 1; i++) {
                    for (int j = i; j < imageSpans.length; j++) {
                        if (imageSpans[j].tag < imageSpans[i].tag) {
                            BJCAAnySignTaggedImageSpan temp = imageSpans[i];
                            imageSpans[i] = imageSpans[j];
                            imageSpans[j] = temp;
                        }
                    }
                }

                int taglen = imageSpans.length;
                break;
            }
            case 3:
                api.touchView.clearDrawing();
                Toast.makeText(api.context, "请在输入框内输入", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(api.context, "您已输入完毕", Toast.LENGTH_SHORT).show();
                api.touchView.clearDrawing();
                api.hintTextView.setText("");
                break;
            case 5:
                Toast.makeText(api.context, "请您将确认信息输入完毕", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                // OCR识别
                int pos = api.inputEditText.getSelectionStartWithoutLineBreak() / 4;
                StringBuilder str = api.touchView.getStrings();
                str.append("-1,0,");
                str.append("-1,");
                str.append("-1");
                if (str.length() < 10) {
                    api.timeUpHandler.sendEmptyMessage(3);
                } else {
                    // Recognition needs the network; without it, code 2 goes to timeUpHandler.
                    // With it, the expected character at pos is taken from signName, and if
                    // formatting that character leaves an empty string, code 1 is sent and no
                    // recognition is started.
                    if (BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(api.context)) {
                        // pos must be less than signName's length, or subSequence throws.
                        String true_sign = api.signName.subSequence(pos, pos + 1).toString();// 正确值
                        if (BJCAAnySignGenUtil.format(true_sign).equals("")) {
                            api.timeUpHandler.sendEmptyMessage(1);
                            break;
                        }
                        // Recognition runs off the main thread, and RecognitionThread reports the
                        // outcome through timeUpHandler.
                        RecognitionThread recogition = new RecognitionThread(this, str, true_sign);
                        recogition.start();
                    } else {
                        // 网络不可用
                        api.timeUpHandler.sendEmptyMessage(2);

                    }

                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
