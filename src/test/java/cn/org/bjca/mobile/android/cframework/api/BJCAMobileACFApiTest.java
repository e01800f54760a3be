/*
 * Drives BJCAMobileACFApi under Robolectric. apiInit loads the configured targets, and apiQrScan
 * and apiSeal start component screens that post their result to a Handler. release clears what
 * apiInit loaded. The UI tests follow the started Intents one activity at a time with next(), feed
 * in a synthetic camera frame or a touch stroke, then drain the main looper so the posted Message
 * reaches handler. Calls made after release, or for an id with no target, end in
 * NullPointerException.
 */
package cn.org.bjca.mobile.android.cframework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.mobile.android.cframework.bean.results.InitResult;
import cn.org.bjca.signet.component.qr.R;
import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.activity.RequestPermissionActivity;
import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.component.seal.utils.ImageUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.JavaCameraView;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BJCAMobileACFApiTest {
    /**
     * Application context passed to apiInit in every test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Fully set-up host activity that the API calls start their screens from.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private Message message;
    /**
     * Bound to the main looper, so posted messages arrive only when the test idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original once
            // handleMessage returns.
            message = Message.obtain(msg);
        }
    };

    /**
     * Builds the activity that from last started, using that Intent, then idles the main looper so
     * work posted during setup runs before the test goes on.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        T started = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void apiQrScanHandsTheDecodedTextToTheHandler() throws Exception {
        BJCAMobileACFApi.apiInit(ctx);
        BJCAMobileACFApi.apiQrScan(host, "请扫描", handler);
        // Granting the camera permission before the permission screen is built lets that screen go
        // straight on to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scanner is two hops away: the host starts RequestPermissionActivity, which starts
        // QRScanActivity.
        QRScanActivity scanner = next(next(host, RequestPermissionActivity.class), QRScanActivity.class);
        // Polls up to 500 times, 10 ms apart (about 5 s), until the title bar is visible, which is
        // taken as the scanner being ready; each pass idles the looper so work posted back from
        // other threads runs.
        for (int i = 0; i < 500 && scanner.findViewById(R.id.ll_qr_title).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A 200×200 code is centred in a 300×300 frame, leaving a 50 px white margin on every
        // side.
        BitMatrix qr = new QRCodeWriter().encode("auth-code-42", BarcodeFormat.QR_CODE, 200, 200);
        byte[] gray = new byte[300 * 300];
        for (int i = 0; i < gray.length; i++) {
            // Row-major index i maps to column i % 300 and row i / 300, shifted by the margin; for
            // example i = 15050 gives x = 0 and y = 0, the code's top-left module.
            int x = i % 300 - 50;
            int y = i / 300 - 50;
            // Dark modules become 0 (black) and everything else becomes 255 (white), including the
            // margin where x or y is out of range.
            gray[i] = (byte) (x >= 0 && x < 200 && y >= 0 && y < 200 && qr.get(x, y) ? 0 : 255);
        }
        // A single-channel 8-bit Mat holds one grayscale byte per pixel, matching gray.
        Mat frame = new Mat(300, 300, CvType.CV_8UC1);
        frame.put(0, 0, gray);
        // The frame is handed in as if from the camera, and the view must accept it.
        assertTrue(((JavaCameraView) scanner.findViewById(R.id.javacameraview_surface_view)).deliverFrame(frame));
        shadowOf(Looper.getMainLooper()).idle();
        // Success is reported as what 1 with the decoded text as obj.
        assertEquals(1, message.what);
        assertEquals("auth-code-42", message.obj);
    }

    /**
     * Depth-first search that returns the first view of type whose text equals text, or the first
     * view of type when text is null. The cast to TextView happens only when text is given, so
     * type must then be a TextView kind.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The loop condition also tests for ViewGroup, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void apiSealHandsTheDrawnImageToTheHandler() throws Exception {
        BJCAMobileACFApi.apiInit(ctx);
        BJCAMobileACFApi.apiSeal(host, "", handler);
        // The decor view is the root, so the search covers the whole window.
        View root = next(host, SignetSealApiActivity.class).getWindow().getDecorView();
        View pad = find(root, AnySignSignatureView.class, null);
        // The pad is drawn once onto an off-screen bitmap of its own size, since Robolectric
        // renders no frame itself.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // 27 events: DOWN at i = 0, UP at i = 26 and 25 MOVEs between them, 16 ms apart; each step
        // goes 6 px right and 3 px down, from (20, 40) to (176, 118).
        for (int i = 0; i <= 26; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 26 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 20 + i * 6, 40 + i * 3, 0));
        }
        // The confirm button is found by its label.
        find(root, TextView.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, message.what);
        // The payload is Base64 image text; decoding it to a bitmap of positive width shows that
        // an image came back.
        assertTrue(ImageUtil.decodeBase64Bitmap((String) message.obj).getWidth() > 0);
    }

    @Test
    public void apiInitLoadsEveryConfiguredTarget() {
        // Error code 0 and an empty error list mean that every configured target loaded.
        InitResult result = BJCAMobileACFApi.apiInit(ctx);
        assertEquals(0, result.getErrCode());
        assertEquals(Collections.emptyList(), result.getErrorResLists());
    }

    @Test
    public void releaseEmptiesTheTablesAndApiInitLoadsThemAgain() {
        BJCAMobileACFApi.apiInit(ctx);
        // Once release has run, the QR call has nothing to resolve and throws, while a second
        // apiInit loads everything again with no errors.
        BJCAMobileACFApi.release();
        assertThrows(NullPointerException.class, () -> BJCAMobileACFApi.apiQrScan(ctx, "tips", handler));
        assertEquals(Collections.emptyList(), BJCAMobileACFApi.apiInit(ctx).getErrorResLists());
    }

    @Test
    public void anIdWithNoTargetThrows() {
        BJCAMobileACFApi.apiInit(ctx);
        // apiOcr finds no target even after init, so it throws.
        assertThrows(NullPointerException.class, () -> BJCAMobileACFApi.apiOcr(ctx, "tips", handler));
    }
}
