/*
 * Drives an AnySignSignatureView under Robolectric with native graphics. writtenView puts the view
 * in a fresh activity, draws it once and feeds it a down, twenty moves and an up. distinguish then
 * starts recognition and polls the main looper until the handler records a result code. The tests
 * read pixels of the drawing and the codes for a matching word, a different word, a cleared pad
 * and a stopped server. The server and the static AnySignViewConfig.url are shared state, which
 * stopServer resets after each test.
 */
package cn.org.bjca.anysign.component.signatureview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.org.bjca.anysign.component.signatureview.consts.AnySignViewConfig;
import stubs.server.RecognitionServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {
    private RecognitionServer server;
    private Integer answer;
    /**
     * Bound to the main looper, so handleMessage runs only when the test idles that looper; it
     * keeps msg.what as the result code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answer = msg.what;
        }
    };

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // url is static, so without this reset a later test would still point at this test's
        // stopped server.
        AnySignViewConfig.url = "";
    }

    /** A view on screen, drawn once (Robolectric draws no frame), with one stroke written on it. */
    private AnySignSignatureView writtenView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnySignSignatureView view = new AnySignSignatureView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        for (int i = 1; i <= 20; i++) {
            // Each step moves 6 px right and 5 px down, so the stroke runs from (30,30) to
            // (150,130); at i = 10 it passes (90,80), the pixel checked for ink, while (180,20)
            // stays off it.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 30 + i * 6, 30 + i * 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 150, 130, 0));
        return view;
    }

    private int distinguish(AnySignSignatureView view, String bgWord) throws InterruptedException {
        answer = null;
        view.startDistinguish(bgWord, "1", handler);
        // At most 500 waits of 10 ms, about five seconds; if no message arrives, answer stays null
        // and unboxing it on return throws NullPointerException.
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void strokeIsDrawnRecognisedAndCleared() throws Exception {
        server = RecognitionServer.start(0);
        AnySignViewConfig.url = server.url();
        AnySignSignatureView view = writtenView();
        Bitmap drawing = view.getDrawing();
        assertTrue(Color.alpha(drawing.getPixel(90, 80)) > 0);
        assertEquals(Color.TRANSPARENT, drawing.getPixel(180, 20));
        // the stand-in answers with the request's expected text, which the view leaves at "a"
        assertEquals(0, distinguish(view, "a"));
        assertEquals(-1, distinguish(view, "张三"));
        view.clearDrawing();
        assertNull(view.getDrawing());
        // After clearDrawing the pad has no drawing, and recognition reports 10100 instead of a
        // server answer.
        assertEquals(10100, distinguish(view, "a"));
    }

    @Test
    public void unreachableServerGives10102() throws Exception {
        server = RecognitionServer.start(0);
        AnySignViewConfig.url = server.url();
        server.stop();
        assertEquals(10102, distinguish(writtenView(), "a"));
    }
}
