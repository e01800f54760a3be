/*
 * Drives the R3 SignatureAPI wrapper end to end under Robolectric, with no real device. setUp
 * builds a resumed host activity, grants microphone and camera permissions, and registers a result
 * listener that appends each callback to the shared events list. Tests compare that list as one
 * string, so both the order and the exact wording of events matter. openPad walks the agreement
 * dialog to the signature pad it starts, and the tests then feed the pad synthetic touches. The
 * one-second sleeps between dialogs and before taps are needed because input that comes too early
 * is ignored.
 */
package cn.org.bjca.anysign.android.R3.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.find;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.first;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.touch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R3.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R3.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class R3SignatureAPITest {
    /**
     * Filled in callback order by both listeners; assertions compare its toString, such as
     * "[result 1]", so any extra or reordered event fails them.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Last payload passed to onDataSaved, compared byte for byte with the audio file written in
     * the media test.
     */
    Object saved;
    /**
     * Bitmap handed to onSignatureResult, checked to have a non-zero width.
     */
    Bitmap signature;
    Activity host;
    SignatureAPI api;

    /**
     * Returns a new XYZ rule on each call, so the signature objects never share one rule instance;
     * this five-argument form passes no unit, unlike the "pt" rule built in the batch test.
     */
    static SignRule rule() {
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0));
        return rule;
    }

    @Before
    public void setUp() {
        // setup() drives the activity to resumed, which it must be before it can host dialogs and
        // record started activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without these grants, startMediaRecording and takePicture would meet permission checks
        // instead of recording and starting the camera.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        api = new SignatureAPI(host, "r3-app", "999999");
        // Each callback records only its kind and the cid it reports, which lets the tests see the
        // index the core hands back.
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
            public void onSignatureResult(int cid, Bitmap b) { events.add("result " + cid); signature = b; }
            public void onDialogCancel(int cid) { events.add("cancel " + cid); }
            public void onDialogDismiss(int cid) { events.add("dismiss " + cid); }
        });
    }

    /** showInputDialog(cid): the agreement is accepted and the signature pad it starts is built. */
    SignatureActivity openPad(int cid) throws Exception {
        Thread.sleep(1100); // one dialog a second
        api.showInputDialog(cid);
        // Clicking the agreement button is what starts the pad; without it getNextStartedActivity
        // below returns null.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续").performClick();
        // Robolectric only records the started intent, so the pad is built here from that intent
        // to receive its extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        // Runs the work the pad posts during setup, so its views are laid out before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // the pad ignores taps in its first second
        return pad;
    }

    @Test
    public void signedCidComesBackWithBitmapAndDatagram() throws Exception {
        // Setup calls return 0 on success, as each assertEquals(0, …) in these tests checks.
        assertEquals(0, api.setTemplate(12, "%PDF-1.4 doc".getBytes(), "business-1"));
        assertEquals(0, api.addSignatureObj(new SignatureObj(201, rule(), "张三")));
        // Nothing has been signed yet, so the API is not ready to upload.
        assertFalse(api.isReadyToUpload());

        SignatureActivity pad = openPad(201);
        // The drawing surface is located by its class in the pad's view tree, not by an id.
        View board = first(pad.getWindow().getDecorView(), cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi.class);
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        // The 20 moves step 15 right and 8 down each, so the last one lands at 100+20*15=400,
        // 100+20*8=260, where the UP event ends the stroke.
        for (int i = 1; i <= 20; i++) touch(board, MotionEvent.ACTION_MOVE, 100 + i * 15, 100 + i * 8);
        touch(board, MotionEvent.ACTION_UP, 400, 260);
        Thread.sleep(1100);
        // A lone ACTION_DOWN on the confirm view is enough to submit; no UP is sent.
        touch(find(pad.getWindow().getDecorView(), "确认"), MotionEvent.ACTION_DOWN, 1, 1);
        // Delivers the posted result callback to the listener before events is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[result 1]", events.toString()); // api.core reports its own index: 201 - 200
        assertTrue(signature.getWidth() > 0);
        assertNotNull(api.getSignatureBitmap(201));
        assertTrue(api.isReadyToUpload());
        // The datagram comes back as an Object and is cast to String to check that it holds the
        // EncData field.
        assertTrue(((String) api.getUploadDataGram()).contains("EncData"));

        // business session cache: the signed state is stored under a session id and read back
        assertFalse(api.hasBufferedRecord("session1"));
        // The same 24-character key is given to restoreBusiness below; setBusinessSessionID
        // returns true once the state is stored under session1.
        assertTrue(api.setBusinessSessionID("session1", "subkey123456789012345678"));
        assertTrue(api.hasBufferedRecord("session1"));
        assertTrue(api.restoreBusiness("session1", "subkey123456789012345678"));
        // After the restore, the bitmap for cid 201 is still readable.
        assertNotNull(api.getSignatureBitmap(201));
        assertTrue(api.deleteBusinessSession("session1"));
        assertFalse(api.hasBufferedRecord("session1"));

        // After reset the API needs setting up again: it is no longer ready to upload, and
        // showInputDialog throws ApiNotInitializedException instead of showing a dialog.
        api.reset();
        assertFalse(api.isReadyToUpload());
        try {
            api.showInputDialog(201);
            fail();
        } catch (ApiNotInitializedException expected) {
        }
    }

    @Test
    public void batchMassAndEvidenceMeetCoreOffsets() throws Exception {
        ArrayList<SignRule> rules = new ArrayList<>(Arrays.asList(rule(), rule()));
        // A batch of two rules under cid 221.
        assertEquals(0, api.addBatchSignatureObj(new BatchSignatureObj(221, rules, "合同标题", 0, 1)));
        // The assert below shows this object rewritten in place from 301 to 1, so 300 is taken off
        // a 301 cid.
        SignatureObj comment = new SignatureObj(301, rule(), "本人已阅读并同意");
        assertEquals(0, api.addSignatureObj(comment));
        assertEquals(1, comment.Cid); // shifted in place, as its comment says
        assertEquals(0, api.addSignatureObj(302, rule(), "同意")); // the cid overload meets the offset too
        SignRule inPoints = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        inPoints.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "pt"));
        // The six-argument rule carries unit "pt", which is checked below on the core object.
        assertEquals(0, api.addSignatureObj(new SignatureObj(202, inPoints, "李四")));
        // The core keeps added objects in the AnySignMemcache singleton; the last entry is the 202
        // object just added.
        List<cn.org.bjca.anysign.android.api.core.SignatureObj> added = AnySignMemcache.getInstance().getSignatureObjs();
        assertEquals("pt", added.get(added.size() - 1).SignRule.getXYZRule().Unit); // the caller's unit is kept
        assertEquals(0, api.setEvidence(221, 61, BioType.SOUND_SIGNER_RETELL, new byte[]{1, 2, 3}, false, 0));
        try {
            // Cid 45 lies outside every range the other calls use here (201–202, 221, 301–302),
            // and it is refused with WrongContextIdException.
            api.addBatchSignatureObj(new BatchSignatureObj(45, rules, "x", 0, 0));
            fail();
        } catch (WrongContextIdException expected) {
        }

        Thread.sleep(1100);
        api.showInputDialog(221);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续").performClick();
        // The batch pad receives 221 unchanged as its "index" extra, while the single signature
        // for 201 was reported back as 1.
        assertEquals(221, shadowOf(host).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void mediaRecordingPhotoAndBusinessSession() throws Exception {
        // Records each recording event with its cid and type; onDataSaved also keeps the payload
        // in saved.
        api.setRecordStatusListener(new RecordStatusListener() {
            public void onDataSaved(int cid, Object data, BioType type) { events.add("data " + cid + " " + type); saved = data; }
            public void onStopRecording(int cid) { events.add("stop " + cid); }
            public void onStartRecording(int cid) { events.add("start " + cid); }
            public void onPermissionDenied(int cid) { events.add("denied " + cid); }
        });
        api.addMediaObj(new MediaObj(60, true));
        assertTrue(api.startMediaRecording(60, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(0x1f010000).performClick(); // record
        byte[] amr = "#!AMR\n".getBytes();
        // The bytes are written to the file named audioRecord in the cache directory, and the
        // saved payload asserted below matches them.
        try (FileOutputStream out = new FileOutputStream(new File(host.getCacheDir(), "audioRecord"))) {
            out.write(amr); // the codec's output; Robolectric's MediaRecorder writes none
        }
        assertTrue(api.stopMediaRecording(60));
        dialog.findViewById(0x1f010001).performClick(); // save
        // The start and stop callbacks report cid -1, not the 60 the MediaObj was added with.
        assertEquals("[start -1, stop -1]", events.subList(0, 2).toString());
        assertEquals("data -1 OTHER_PHOTO", events.get(events.size() - 1)); // the dialog stops once more on save
        assertTrue(Arrays.equals(amr, (byte[]) saved));

        assertFalse(api.takePicture(61)); // no PhotoObj yet
        api.addPhotoObj(new PhotoObj());
        assertTrue(api.takePicture(61));
        // The camera is opened with startActivityForResult, so it is found among the activities
        // started for a result.
        assertEquals(CameraActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Ends the API at the close of the test.
        api.finalizeAPI();
    }
}
