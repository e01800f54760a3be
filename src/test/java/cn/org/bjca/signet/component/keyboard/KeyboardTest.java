/*
 * Opens each keyboard type through SignetKeyBoardApi on a fresh activity, taps keys by their view
 * ids and reads what the callback received. open() stores the popup's content view, so tap() and
 * findViewById work only after open. The tests cover several rules: completion waits for the
 * minimum length, deleting below it blocks completion, the pad layout's eye shows plain text, the
 * number board completes after a delay, and the black board cancels.
 */
package cn.org.bjca.signet.component.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.org.bjca.signet.component.keyboard.activity.SignetKeyBoardApi;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;
import cn.org.bjca.signet.component.keyboard.popup.KeyboardPopup;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * Keys are addressed by offsets from these ids; the expected strings show that DIGIT_1 + 9
     * types 0.
     */
    private static final int LETTER_A = 0x30020000 + 10, LETTER_B = 0x30020000 + 23, DIGIT_1 = 0x30010001;
    private static final int DONE = 805306373, EDIT = 805306370;
    /**
     * Last bean passed to onKeyResult; it stays null while the keyboard refuses to complete.
     */
    private KeyResultBean result;
    private View keyboard;

    /**
     * max and min are the length limits; both boolean flags are passed as false.
     */
    private void open(BoardType type, int max, int min) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignetKeyBoardApi.useKeyBoardFunc(type, max, min, false, false, new KeyBoardBaseCallBack(activity) {
            @Override
            public void onKeyResult(KeyResultBean bean) {
                result = bean;
            }
        });
        // The popup is a static field, so the view belongs to the keyboard opened last.
        keyboard = KeyboardPopup.popupWindow.getContentView();
    }

    /**
     * Each key gets DOWN and then UP at (1, 1), followed by an idle, so work the key posts runs
     * before the next tap.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            View key = keyboard.findViewById(id);
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fullKeyboardCompletesOnlyFromTheMinimumLength() {
        open(BoardType.FULL, 12, 6);
        // Five characters are below the minimum of 6, so DONE gives no result.
        tap(LETTER_A, LETTER_B, DIGIT_1, DIGIT_1 + 1, DIGIT_1 + 2, DONE);
        assertNull(result);
        // A sixth character, 0, reaches the minimum, and DONE now completes with "ab1230".
        tap(DIGIT_1 + 9, DONE);
        assertEquals("0x00000000", result.getErrCode());
        assertEquals("ab1230", result.getKeyCode());
    }

    @Test
    public void fullKeyboardRefusesTextDeletedBelowItsMinimum() {
        open(BoardType.FULL, 12, 8);
        tap(LETTER_A, LETTER_B, DIGIT_1, DIGIT_1 + 1, DIGIT_1 + 2, DIGIT_1 + 3, DIGIT_1 + 4, DIGIT_1 + 5);
        // Eight characters reach the minimum of 8; a click on this other key must take the text
        // below it, since DONE then returns nothing.
        keyboard.findViewById(805306372).performClick();
        tap(DONE);
        assertNull(result);
    }

    @Test
    public void phoneCertKeyboardRefusesShortTextThenCompletes() {
        open(BoardType.NORMAL, 12, 6);
        // Two digits are below the minimum of 6.
        tap(DIGIT_1, DIGIT_1 + 1, DONE);
        assertNull(result);
        tap(DIGIT_1 + 2, DIGIT_1 + 3, DIGIT_1 + 4, DIGIT_1 + 5, DONE);
        assertEquals("0x00000000", result.getErrCode());
        assertEquals("123456", result.getKeyCode());
    }

    @Test
    public void padKeyboardShowsPlainTextWithTheEyeAndCompletes() {
        // The xlarge qualifier selects the pad layout for the rest of this test.
        RuntimeEnvironment.setQualifiers("xlarge");
        open(BoardType.NORMAL, 12, 6);
        tap(LETTER_A, LETTER_B, DIGIT_1, DIGIT_1, DIGIT_1, DIGIT_1);
        EditText field = keyboard.findViewById(EDIT);
        // Six characters are shown as six masked dots.
        assertEquals("●●●●●●", field.getText().toString());
        // After this click the field shows plain text, including the b tapped next.
        keyboard.findViewById(805306377).performClick();
        tap(LETTER_B);
        assertEquals("ab1111b", field.getText().toString());
        tap(DONE);
        assertEquals("ab1111b", result.getKeyCode());
    }

    @Test
    public void pinKeyboardCompletesSixDigitsAfterItsDelay() {
        // Zero limits; six taps end input, but the result comes only after the looper clock
        // advances 100 ms.
        open(BoardType.NUMBER, 0, 0);
        tap(536875009, 536875010, 536875011, 536875012, 536875013, 536875018);
        assertNull(result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0x00000000", result.getErrCode());
        assertEquals("123450", result.getKeyCode());
    }

    @Test
    public void blackKeyboardCancels() {
        open(BoardType.BLACK, 0, 0);
        // The second id cancels: the error code is returned and the static popup is cleared to
        // null.
        tap(536875009, 536879104);
        assertEquals("0x11000001", result.getErrCode());
        assertNull(KeyboardPopup.popupWindow);
    }
}
