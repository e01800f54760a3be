/*
 * Drives SignetSealApiActivity under Robolectric through its entry points. The pad is either
 * opened from SignetSealApi with a Handler, or started directly with BUNDLE_REQ_CODE 2 or 1 and a
 * static resultCallback. A long enough stroke on the AnySignSignatureView, followed by the confirm
 * button, yields a Base64 image as message what 1. A short stroke yields nothing, and back then
 * reports what -2. Mode 2 confirms a picture read from seal/seal_picture.txt and removes the file.
 * In mode 1, an interrupted permission request reports an error code and finishes.
 */
package cn.org.bjca.signet.component.seal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.signet.component.seal.activity.SignetSealApi;
import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealCallBackBase;
import cn.org.bjca.signet.component.seal.utils.ImageUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealPadTest {
    /**
     * Copy of the last handler message; it stays null until one arrives, which the too-few-points
     * test relies on.
     */
    private Message message;

    /** The pad as the COSS client opens it: SignetSealApi loaded by reflection. */
    private SignetSealApiActivity openPad() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The class is loaded by name with Class.forName and newInstance, then cast to call the
        // Handler entry.
        Object api = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi").newInstance();
        ((SignetSealApi) api).useSealFuncInvoke(host, "", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                message = Message.obtain(msg);
            }
        });
        // The pad is built from the Intent that the API started on host.
        return start(shadowOf(host).getNextStartedActivity());
    }

    private SignetSealApiActivity start(Intent intent) {
        // setup runs the activity through create, start and resume; the idle then runs anything
        // posted during it.
        SignetSealApiActivity pad = Robolectric.buildActivity(SignetSealApiActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pad;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search as in the API test; text is compared only when non-null, and only
        // then is the view cast to TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A stroke of n moves across the pad, once the screen has shown it (Robolectric draws no frame). */
    private static void draw(SignetSealApiActivity pad, int n) {
        View view = find(pad.getWindow().getDecorView(), AnySignSignatureView.class, null);
        // Bitmap.createBitmap throws on a zero width or height, so this also requires the view to
        // have been laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // DOWN at (20, 40), then n MOVEs 16 ms apart, each stepping 6 px right and 3 px down, then
        // UP one step later; n = 25 ends at (170, 115) with UP at t + 416 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int i = 1; i <= n; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 20 + i * 6, 40 + i * 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 16 + 16, MotionEvent.ACTION_UP, 20 + n * 6, 40 + n * 3, 0));
    }

    private static void confirm(SignetSealApiActivity pad) {
        // Clicks the button by its label, then idles so any posted result reaches the handler or
        // callback.
        find(pad.getWindow().getDecorView(), TextView.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawnSealComesBackAsBase64Png() throws Exception {
        SignetSealApiActivity pad = openPad();
        draw(pad, 25);
        confirm(pad);
        assertEquals(1, message.what);
        // The image is decoded and every pixel with a non-zero alpha is counted as ink.
        Bitmap image = ImageUtil.decodeBase64Bitmap((String) message.obj);
        int ink = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                ink += Color.alpha(image.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        // More than 100 inked pixels shows the stroke made it into the image.
        assertTrue(ink > 100);
        assertTrue(pad.isFinishing());
    }

    @Test
    public void tooFewPointsDoNotFinishAndBackCancels() throws Exception {
        SignetSealApiActivity pad = openPad();
        // Per the test name, 10 moves are too few points: confirm sends nothing and the pad stays
        // open.
        draw(pad, 10);
        confirm(pad);
        assertNull(message);
        assertFalse(pad.isFinishing());
        // Back cancels with what -2 and closes the pad.
        pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, message.what);
        assertTrue(pad.isFinishing());
    }

    @Test
    public void mode2ConfirmsThePreloadedPicture() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The file sits under the app's external files directory, where mode 2 reads it.
        File file = new File(host.getExternalFilesDir(null), "seal/seal_picture.txt");
        file.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String picture = ImageUtil.encodeBitmapToBase64(red);
        // Stored as UTF-8 Base64 text, in the form that getSignImageSrc later returns.
        Files.write(file.toPath(), picture.getBytes("UTF-8"));
        final SealResult[] result = new SealResult[1];
        // Static field, so it is set before the activity starts.
        SignetSealApiActivity.resultCallback = new SealCallBackBase() {
            @Override
            public void onSignetResult(SealResult r) {
                result[0] = r;
            }
        };
        SignetSealApiActivity pad = start(new Intent(host, SignetSealApiActivity.class).putExtra("BUNDLE_REQ_CODE", 2));
        // The file is already gone after start, so the picture was read and deleted before
        // confirm.
        assertFalse(file.exists());
        confirm(pad);
        assertEquals("0x00000000", result[0].getErrCode());
        // The returned source equals the Base64 text that was written.
        assertEquals(picture, result[0].getSignImageSrc());
    }

    @Test
    public void interruptedCameraRequestReportsTheMissingPermission() throws Exception {
        final SealResult[] result = new SealResult[1];
        SignetSealApiActivity.resultCallback = new SealCallBackBase() {
            @Override
            public void onSignetResult(SealResult r) {
                result[0] = r;
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignetSealApiActivity pad = start(new Intent(host, SignetSealApiActivity.class).putExtra("BUNDLE_REQ_CODE", 1));
        // Request code 256 with empty arrays, as when a request is interrupted; the pad reports
        // the error and finishes.
        pad.onRequestPermissionsResult(256, new String[0], new int[0]);
        assertEquals("0x12200000", result[0].getErrCode());
        assertTrue(pad.isFinishing());
    }
}
