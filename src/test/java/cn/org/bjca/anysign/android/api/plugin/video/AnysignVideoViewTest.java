/*
 * Records one video of the signer while they sign, through BJCAAnySignSignatureAPI, and checks
 * that the video comes back Base64-encoded in the sign result. The test registers a front camera
 * with ShadowCamera, grants permissions, and adds a signature object with the camera on and a
 * two-second VideoTime. It shows the dialog and builds the board activity from the recorded
 * intent. It then reaches the AnysignVideoView through the surface holder's callbacks, drives
 * surfaceCreated by hand, and writes the file contents with encode(), since no real encoder runs.
 * Advancing the main looper's clock past VideoTime brings up the limit dialog, which is used to
 * test a denied microphone, a re-record and a save before the signature is confirmed.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.find;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.first;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.touch;
import static cn.org.bjca.anysign.core.BJCAAnySignSignatureAPITest.stroke;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureAPI;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureActivity;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnysignVideoViewTest {
    /**
     * Set by onSignResult; its eviVideo is compared at the end.
     */
    BJCAAnySignSignResult result;

    /** What the codec would have written; Robolectric's MediaRecorder writes no file. */
    static byte[] encode(Activity board, String content) throws Exception {
        // FileOutputStream creates no parent folders, so the anysign folder under files must
        // already exist when this runs, which is why each call comes after recording has started.
        byte[] mp4 = content.getBytes();
        try (FileOutputStream out = new FileOutputStream(new File(board.getFilesDir(), "anysign/anysignVideo.mp4"))) {
            out.write(mp4);
        }
        // Returns the written bytes so the test can build the Base64 it expects.
        return mp4;
    }

    @Test
    public void singlePageVideoStopsAtLimitRerecordsSavesAndConfirmsWithBase64() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 1 is registered as front-facing, and the assertion below checks that this is
        // the id opened.
        ShadowCamera.addCameraInfo(1, front);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BJCAAnySignSignatureAPI api = new BJCAAnySignSignatureAPI(host);
        BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();
        obj.signName = "张三";
        obj.openCamera = true;
        obj.bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
        // Two seconds, matching the idleFor(2 s) calls that bring up the limit dialog.
        obj.VideoTime = 2;
        assertEquals(0, api.addSignatureObj(obj));
        api.setOnSignatureResultListener(new BJCAAnySignOnSignatureResultListener() {
            public void onSignResult(BJCAAnySignSignResult r) { result = r; }
            public void onCancel() { }
            public void onClear() { }
        });
        assertEquals(0, api.showSignatureDialog());
        BJCAAnySignSignatureActivity board = Robolectric.buildActivity(BJCAAnySignSignatureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        SurfaceView surface = first(board.getWindow().getDecorView(), SurfaceView.class);
        // The video view registers itself as a callback of the board's SurfaceView holder; the
        // first callback is taken as that view.
        AnysignVideoView video = (AnysignVideoView) shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
        video.surfaceCreated(surface.getHolder()); // the front camera opens and recording starts
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        encode(board, "first take");

        // Advancing the looper's clock by VideoTime runs the delayed stop, which shows the limit
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is the one labelled for re-recording.
        assertEquals("重录", limit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Taking away the microphone first checks that re-record is held back while the permission
        // is missing.
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // no microphone: the permission dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(limit.isShowing()); // still there to re-record or save once allowed
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // re-record
        shadowOf(Looper.getMainLooper()).idle();
        // The second take overwrites the file, and only these bytes should come back below.
        byte[] second = encode(board, "second take");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The second limit dialog is a new instance, not the first one shown again.
        assertTrue(again != limit && again.isShowing());
        // The negative button saves the take.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // save
        shadowOf(Looper.getMainLooper()).idle();
        // Once the take is saved, the camera preview's parent is hidden.
        assertEquals(View.GONE, ((View) surface.getParent()).getVisibility());
        String base64 = Base64.encodeToString(second, Base64.DEFAULT);
        // ReadFile returns the saved file as Base64 with DEFAULT flags, matching the second take,
        // not the first.
        assertEquals(base64, video.ReadFile());

        stroke(first(board.getWindow().getDecorView(), BJCAAnySignCmd526TouchViewForApi.class));
        // A real pause followed by an idle, before the confirm tap.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        touch(find(board.getWindow().getDecorView(), "确认"), MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The result carries the same Base64 video that ReadFile returned.
        assertEquals(base64, result.eviVideo);
    }
}
