/*
 * Tests CameraActivity, started through SignPluginAPI.takePicture, with a camera shadow that
 * refuses to open without the CAMERA permission and returns the blue 64x48 JPEG made in setUp.
 * startCamera captures the intent that takePicture starts, builds the activity from it and calls
 * surfaceCreated on the Preview so that the camera opens. The tests then press views by their
 * numeric ids and read the outcome from a listener that records photo events by MediaType name,
 * along with stop and denied events. The gallery test checks the activity's result code instead of
 * listener events.
 */
package cn.org.bjca.anysign.android.api.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest {

    /**
     * The camera device: Robolectric's camera, refusing to open without the CAMERA permission (as a
     * device does) and handing a real JPEG to the picture callback.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, so the picture built in setUp is what every camera instance hands out in that
         * test.
         */
        static byte[] jpeg;

        @Implementation
        protected static Camera open(int cameraId) {
            // Checks the permission on the application, so the denyPermissions call in a test
            // makes open throw, as a device does.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpegCallback) {
            // Calls the JPEG callback at once with the prepared bytes and a null camera, skipping
            // the shutter and raw callbacks.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    private final AudioRecordingTest.Events events = new AudioRecordingTest.Events() {
        @Override public void onDataSaved(cn.org.bjca.anysign.android.api.plugin.bean.MediaType type, Object d) {
            seen.add(type.name());
            data = (byte[]) d;
        }
    };
    private Activity host;
    private SignPluginAPI api;

    @Before
    public void setUp() {
        // A solid blue picture lets the shoot test check colour after scaling and gives face
        // detection no face to find.
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        DeviceCamera.jpeg = out.toByteArray();
        // Registers one back-facing camera at id 0; tearDown clears it so the next test starts
        // with none.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        api = new SignPluginAPI(host);
        api.setOnRecordStatusListener(events);
    }

    @After
    public void tearDown() {
        api.finalizeAPI();
        ShadowCamera.clearCameraInfo();
    }

    /** takePicture's CameraActivity, with its surface created so that the camera opens. */
    private CameraActivity startCamera(PhotoObj photo) {
        assertEquals(0, api.takePicture(photo));
        // The intent is captured as a started-for-result activity, and the camera activity is
        // built by hand from it.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        Preview preview = camera.findViewById(5);
        preview.surfaceCreated(preview.getHolder());
        return camera;
    }

    @Test
    public void shootReshootShootAndAcceptDeliversJpeg() throws Exception {
        CameraActivity camera = startCamera(new PhotoObj());
        camera.findViewById(6).performClick(); // shoot
        // After the shoot, view 6 is gone from the screen; reshoot brings it back.
        assertNull(camera.findViewById(6));
        camera.findViewById(4).performClick(); // reshoot: back to the camera
        assertNotNull(camera.findViewById(6));
        // While the camera activity is open, a second takePicture is refused as a repeat call.
        assertEquals(SignPluginAPI.ERROR_TAKEPIC_IS_REPEAT_CALL, api.takePicture(new PhotoObj()));

        Preview preview = camera.findViewById(5);
        // Opens the camera again through surfaceCreated before the second shot.
        preview.surfaceCreated(preview.getHolder());
        camera.findViewById(6).performClick();
        camera.findViewById(3).performClick(); // OK
        // The photo is delivered asynchronously, so the test waits for the listener instead of
        // reading data straight away.
        AudioRecordingTest.await(() -> events.data != null);

        assertTrue(camera.isFinishing());
        assertEquals("MEDIA_TYPE_PHOTO", events.seen.get(0));
        Bitmap photo = BitmapFactory.decodeByteArray(events.data, 0, events.data.length);
        // 64x48 and 640x480 are both 4:3, so fitting the picture into the default gives exactly
        // 480 high and 640 wide, and the sampled pixel is the centre.
        assertEquals(480, photo.getHeight()); // scaled into PhotoObj's default 640x480
        int pixel = photo.getPixel(photo.getWidth() / 2, 240);
        // JPEG is lossy, so colour is checked with ranges rather than an exact value.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void photoWithoutFaceIsRejectedBackToCamera() throws Exception {
        PhotoObj photo = new PhotoObj();
        photo.openFaceDetection = true;
        CameraActivity camera = startCamera(photo);
        camera.findViewById(6).performClick(); // a blue picture: no face in it
        // ProgressDialog is a subclass of AlertDialog, so the wait skips it and stops only at the
        // rejection dialog.
        AudioRecordingTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the rejection returns to the camera without reporting anything to the
        // listener.
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(camera.findViewById(6)); // the camera again
        assertTrue(events.seen.isEmpty());
    }

    @Test
    public void backClosesOnlyWhenCancelableCloseButtonAlways() {
        CameraActivity camera = startCamera(new PhotoObj());
        // With the default PhotoObj, back is consumed without finishing or reporting anything,
        // while the close button finishes and reports a stop.
        assertTrue(camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(events.seen.isEmpty());
        camera.findViewById(16).performClick(); // close
        assertTrue(camera.isFinishing());
        assertEquals("[stop]", events.seen.toString());

        PhotoObj cancelable = new PhotoObj();
        cancelable.cancelable = true;
        camera = startCamera(cancelable);
        // With cancelable set, back also closes, adding a second stop.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[stop, stop]", events.seen.toString());
    }

    @Test
    public void cameraRefusedWithoutPermissionReportsPermissionDenied() {
        // Revoked after setUp granted it, so Camera.open throws; the activity reports denied and
        // finishes.
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = startCamera(new PhotoObj());

        assertEquals("[denied]", events.seen.toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void galleryPickWithoutFilePathFailsInsteadOfCrashing() {
        // Opens the activity in gallery mode with a target file, without going through
        // takePicture.
        Intent intent = new Intent(host, CameraActivity.class)
                .putExtra(CameraActivity.BUNDLE_OPER_TYPE, CameraActivity.BUNDLE_OPER_TYPE_GALLERY)
                .putExtra(MediaStore.EXTRA_OUTPUT, new File(host.getCacheDir(), "pick.jpg").getPath());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // a picked image whose provider gives no file path
        camera.onActivityResult(CameraActivity.REQUEST_CODE_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.example/image/1")));

        // Instead of crashing, the activity finishes with ERROR_TAKEPIC_NATIVE_EXCEPTION as its
        // result code.
        assertTrue(camera.isFinishing());
        assertEquals(SignPluginAPI.ERROR_TAKEPIC_NATIVE_EXCEPTION, shadowOf(camera).getResultCode());
    }
}
