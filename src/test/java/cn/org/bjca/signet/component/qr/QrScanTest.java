/*
 * Exercises SignetQrApi and its two screens under Robolectric. The callback entry opens
 * RequestPermissionActivity, which opens QRScanActivity with the tips text once camera permission
 * is granted. Results reach either the QrResultBean callback or, for the two entries called by
 * reflection, a Handler message. The helpers must run in order, scan() or invoke(), then
 * permissionScreen(), then scanner(), because each builds its activity from the Intent the step
 * before started. The tests cover a camera frame with a code, gallery pictures without one, cancel
 * and a refused permission.
 */
package cn.org.bjca.signet.component.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.JavaCameraView;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.activity.RequestPermissionActivity;
import cn.org.bjca.signet.component.qr.activity.SignetQrApi;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrBaseCallBack;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
    /**
     * Set by onQrResult; message is set by handler instead.
     */
    private QrResultBean result;
    private Message message;
    /**
     * JUnit makes an instance per test, so each test gets a fresh host with no queued Intents.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Starts the flow from host with the tips text that scanner() later expects to find in the
     * scanner's Intent.
     */
    private void scan() {
        SignetQrApi.useQrFunc(new QrBaseCallBack(host, "请扫描") {
            @Override
            public void onQrResult(QrResultBean bean) {
                result = bean;
            }
        });
    }

    /** The permission screen the callback's jump() opened. */
    private RequestPermissionActivity permissionScreen() {
        // Robolectric hands back each started Intent once, so this must follow the call that
        // started the screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
    }

    /** The scanner the permission screen opened, once its detector has loaded. */
    private QRScanActivity scanner() throws InterruptedException {
        // Granting before the permission screen is built makes it move straight on to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = shadowOf(permissionScreen()).getNextStartedActivity();
        assertEquals("请扫描", intent.getStringExtra("tips"));
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
        View title = scanner.findViewById(R.id.ll_qr_title);
        // Waits up to 500 × 10 ms for the title to show, which marks the detector as loaded; after
        // about 5 s the scanner is returned anyway.
        for (int i = 0; i < 500 && title.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return scanner;
    }

    /**
     * Posts to the main looper, so message is set only when a test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            message = Message.obtain(msg);
        }
    };

    /**
     * Picks the overload by argument count: three arguments mean (Context, String, Handler),
     * otherwise (Context, Handler). setAccessible lets the call go through whatever the method's
     * access.
     */
    private void invoke(String name, Object... args) throws Exception {
        Class<?>[] types = args.length == 3
                ? new Class<?>[]{Context.class, String.class, Handler.class}
                : new Class<?>[]{Context.class, Handler.class};
        Method method = SignetQrApi.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(new SignetQrApi(), args);
    }

    @Test
    public void cameraFrameWithQrCodeGivesItsText() throws Exception {
        scan();
        QRScanActivity scanner = scanner();
        // The 200×200 code sits at x 100–299 and y 50–249 of a frame 400 wide and 300 high, with
        // white margins around it.
        BitMatrix qr = new QRCodeWriter().encode("https://example.org/auth?code=42", BarcodeFormat.QR_CODE, 200, 200);
        // Mat takes rows then columns, so 300 rows of 400 columns, matching the loops.
        Mat frame = new Mat(300, 400, CvType.CV_8UC1);
        byte[] gray = new byte[300 * 400];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                boolean dark = x >= 100 && x < 300 && y >= 50 && y < 250 && qr.get(x - 100, y - 50);
                // Row-major: pixel (x, y) is at y * 400 + x; for example (100, 50) is index 20100,
                // the code's top-left module.
                gray[y * 400 + x] = (byte) (dark ? 0 : 255);
            }
        }
        frame.put(0, 0, gray);
        JavaCameraView camera = scanner.findViewById(R.id.javacameraview_surface_view);
        assertTrue(camera.deliverFrame(frame));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0x00000000", result.getErrCode());
        assertEquals("https://example.org/auth?code=42", result.getQrCode());
        // A successful scan also closes the scanner.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void galleryPictureWithoutQrCodeFails() throws Exception {
        scan();
        pickWhitePicture(scanner());
        // A plain white picture has no code to find and gets this error code.
        assertEquals("0x12200003", result.getErrCode());
    }

    @Test
    public void galleryPictureBeforeTheDetectorLoadsFails() throws Exception {
        scan();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = shadowOf(permissionScreen()).getNextStartedActivity();
        // Only create() runs, so the activity is neither started nor resumed, and the detector,
        // per the test name, has not loaded when the picture arrives; the error code is the same
        // as in the loaded case.
        pickWhitePicture(Robolectric.buildActivity(QRScanActivity.class, intent).create().get());
        assertEquals("0x12200003", result.getErrCode());
    }

    /**
     * Clicks the gallery button, takes the pick Intent it started, registers a white 120×120 PNG
     * under a content Uri, returns that Uri as the result, and idles so the outcome is delivered.
     */
    private void pickWhitePicture(QRScanActivity scanner) {
        scanner.findViewById(R.id.bjca_qr_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Bitmap white = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // Fully opaque white, so the picture contains no dark modules at all.
        white.eraseColor(0xFFFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/1");
        shadowOf(scanner.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The result is paired with the Intent the scanner started for a result, so its
        // onActivityResult receives the picture Uri.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handlerEntryReportsCancel() throws Exception {
        // Three arguments select the (Context, String, Handler) overload.
        invoke("useQrFuncInvoke", host, "请扫描", handler);
        scanner().findViewById(R.id.bjca_qr_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel is reported as what -1 with the error code as obj.
        assertEquals(-1, message.what);
        assertEquals("0x11000001", message.obj);
    }

    @Test
    public void frameworkEntryReportsRefusedCamera() throws Exception {
        // Two arguments select the (Context, Handler) overload, which takes no tips.
        invoke("userQrFuncFrameWorkInvoke", host, handler);
        RequestPermissionActivity screen = permissionScreen();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A simulated denial with request code 1; the outcome arrives as a JSONObject holding
        // errCode.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0x12200001", ((JSONObject) message.obj).getString("errCode"));
        assertTrue(screen.isFinishing());
    }
}
