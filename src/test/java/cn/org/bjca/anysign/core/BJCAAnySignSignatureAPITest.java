/*
 * Runs the whole signing flow under Robolectric and checks what the listener receives. show builds
 * a BJCAAnySignSignatureObj, turns on OCR against the local RecognitionServer when one is running
 * and asks for video when the flag is set. It then registers the listener, builds the board
 * activity from the Intent the host fired and waits out the pad's timers. The tests write strokes,
 * tap confirm or cancel controls found in the view tree and read the events list and stored
 * result. find, first and touch come from SignatureAPITest.
 */
package cn.org.bjca.anysign.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.find;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.first;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.touch;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import stubs.server.RecognitionServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BJCAAnySignSignatureAPITest {
    /**
     * Callbacks append here in order, so comparing toString with "[result 0]" checks which
     * callbacks fired and that exactly one did.
     */
    final List<String> events = new ArrayList<>();
    BJCAAnySignSignResult result;
    RecognitionServer server;
    boolean video; // show() asks for a video recording

    final BJCAAnySignOnSignatureResultListener listener = new BJCAAnySignOnSignatureResultListener() {
        public void onSignResult(BJCAAnySignSignResult r) { result = r; events.add("result " + r.resultCode); }
        public void onCancel() { events.add("cancel"); }
        public void onClear() { events.add("clear"); }
    };

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The select-module board's confirm image: the one placed 100 px from the right edge. */
    static View confirmImage(View v) {
        // Depth-first search that returns the first ImageView whose RelativeLayout right margin is
        // exactly 100, or null if none matches.
        if (v instanceof ImageView && v.getLayoutParams() instanceof RelativeLayout.LayoutParams
                && ((RelativeLayout.LayoutParams) v.getLayoutParams()).rightMargin == 100) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = confirmImage(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void stroke(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 60, 60);
        // Each step moves 8 px right and 6 px down, taking the stroke from (60,60) to (220,180).
        for (int i = 1; i <= 20; i++) touch(v, MotionEvent.ACTION_MOVE, 60 + i * 8, 60 + i * 6);
        touch(v, MotionEvent.ACTION_UP, 220, 180);
    }

    /** Waits out the pad's pause timer (900 ms) and its one-tap-a-second guard, then runs the main looper. */
    static void pause() throws InterruptedException {
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    BJCAAnySignSignatureActivity show(BJCASignatureBoardType type, String name) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BJCAAnySignSignatureAPI api = new BJCAAnySignSignatureAPI(host);
        BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();
        obj.signName = name;
        obj.title = "请签名";
        obj.signatureBoardType = type;
        obj.ocrErrorTime = 1;
        if (video) {
            obj.openCamera = true;
            obj.bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
        }
        // Recognition is enabled only in tests that started a server; startOCR takes the server's
        // address and must return 0 before isdistinguish is set.
        if (server != null) {
            BJCAAnySignOCRCapture capture = new BJCAAnySignOCRCapture();
            capture.IPAddress = server.url();
            assertEquals(0, api.startOCR(capture));
            obj.isdistinguish = true;
        }
        assertEquals(0, api.addSignatureObj(obj));
        api.setOnSignatureResultListener(listener);
        assertEquals(0, api.showSignatureDialog());
        // showSignatureDialog only makes the host fire an Intent, and Robolectric does not launch
        // it, so the board is built here from that Intent.
        BJCAAnySignSignatureActivity board = Robolectric.buildActivity(BJCAAnySignSignatureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets the board's startup timers and posted work run before any touch reaches it.
        pause();
        return board;
    }

    static void assertInk(Bitmap signature) {
        boolean ink = false;
        // Stops at the first pixel with non-zero alpha, so a fully transparent bitmap fails the
        // assertion.
        for (int x = 0; x < signature.getWidth() && !ink; x++)
            for (int y = 0; y < signature.getHeight() && !ink; y++)
                ink = Color.alpha(signature.getPixel(x, y)) > 0;
        assertTrue(ink);
    }

    @Test
    public void singlePageSignsAndCancels() throws Exception {
        BJCAAnySignSignatureActivity board = show(BJCASignatureBoardType.BJCAAnySignSinglePageType, "张三");
        View confirm = find(board.getWindow().getDecorView(), "确认");
        touch(confirm, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(events.isEmpty()); // empty pad refused
        stroke(board.singleInputApi.touchView);
        pause();
        touch(confirm, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("[result 0]", events.toString());
        assertInk(result.signature);

        events.clear();
        // A second board from a fresh host; events was cleared, so only the cancel callback is
        // compared.
        board = show(BJCASignatureBoardType.BJCAAnySignSinglePageType, "张三");
        touch(find(board.getWindow().getDecorView(), "取消"), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("[cancel]", events.toString());
    }

    @Test
    public void singlePageRecognizedWithoutVideoViewSigns() throws Exception {
        server = RecognitionServer.start(0);
        video = true;
        // Only CAMERA is granted, and the flow must still end in one result with code 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // no microphone, so the video view is never made; the stand-in answers "a", so "a" passes
        BJCAAnySignSignatureActivity board = show(BJCASignatureBoardType.BJCAAnySignSinglePageType, "a");
        stroke(board.singleInputApi.touchView);
        pause();
        touch(find(board.getWindow().getDecorView(), "确认"), MotionEvent.ACTION_DOWN, 1, 1);
        // The extra pause gives the recognition round trip time to finish before the events are
        // checked.
        pause();
        assertEquals("[result 0]", events.toString());
    }

    @Test
    public void selectModuleSigns() throws Exception {
        BJCAAnySignSignatureActivity board = show(BJCASignatureBoardType.BJCAAnySignSelectModuleType, "张三");
        stroke(board.singleInputApi.touchView);
        pause();
        // The select-module board's confirm is located by confirmImage instead of by its text.
        touch(confirmImage(board.getWindow().getDecorView()), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("[result 0]", events.toString());
        assertInk(result.signature);
    }

    @Test
    public void doubleViewSigns() throws Exception {
        BJCAAnySignSignatureActivity board = show(BJCASignatureBoardType.BJCAAnySignDoubleViewType, "张三");
        AnySignSignatureView pad = first(board.getWindow().getDecorView(), AnySignSignatureView.class);
        find(board.getWindow().getDecorView(), "确定").performClick();
        assertTrue(events.isEmpty()); // nothing written yet
        View decor = board.getWindow().getDecorView(); // one frame, as the screen would draw (Robolectric draws none)
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        stroke(pad);
        pause();
        find(board.getWindow().getDecorView(), "确定").performClick();
        assertEquals("[result 0]", events.toString());
        assertInk(result.signature);
    }

    @Test
    public void multiwordChecksEachGlyphThroughRecognition() throws Exception {
        server = RecognitionServer.start(0);
        // the stand-in answers with the request's expected text, which the SDK leaves at "a":
        // the first glyph ("a") passes, the second ("b") fails once, then ocrErrorTime lets it through
        BJCAAnySignSignatureActivity board = show(BJCASignatureBoardType.BJCAAnySignMultiwordType, "ab");
        View pad = board.singleInputApi.touchView;
        stroke(pad);
        // Two pauses, about 2.6 s in all, leave time for the pad's timer and the recognition reply
        // before the text is read.
        pause();
        pause();
        // One accepted glyph adds 4 to the editable's length, so 4 here means the first glyph and
        // 8 after the third stroke means two.
        assertEquals(4, board.singleInputApi.inputEditText.getEditableWithoutLineBreak().length());
        stroke(pad);
        pause();
        pause();
        // Still 4: the rejected attempt at the second glyph added nothing.
        assertEquals(4, board.singleInputApi.inputEditText.getEditableWithoutLineBreak().length());
        // isMaxOCR is a static field and is still false after one rejection; the final result
        // reports true once the glyph is let through.
        assertFalse(BJCAAnySignAbsSingleInputApi.isMaxOCR);
        stroke(pad);
        pause();
        pause();
        assertEquals(8, board.singleInputApi.inputEditText.getEditableWithoutLineBreak().length());
        find(board.getWindow().getDecorView(), "确认").performClick();
        assertEquals("[result 0]", events.toString());
        assertTrue(result.isMaxOCR);
        assertInk(result.signature);
    }
}
