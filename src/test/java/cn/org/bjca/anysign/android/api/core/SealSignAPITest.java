/*
 * Robolectric tests that drive SealSignAPI through its real dialogs and activities. The first test
 * configures a seal and a remark, writes on each pad and confirms it, then checks the listener
 * events and the generated request JSON. The second checks that a rejected signature config does
 * not stop another index from opening. Events are recorded as strings in call order, so one
 * assertion checks both their kind and their sequence.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealSignAPITest {
    /**
     * Listener events in arrival order, for example "result 0 SIGN_TYPE_SIGN 0" for index, type
     * and result code.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Last result received, kept so the signature bitmap can be checked.
     */
    SealSignResult result;

    final OnSealSignResultListener listener = new OnSealSignResultListener() {
        public void onSignResult(SealSignResult r) { result = r; events.add("result " + r.signIndex + " " + r.signType + " " + r.resultCode); }
        public void onCancel(int i, SignatureType t) { events.add("cancel " + i + " " + t); }
        public void onDismiss(int i, SignatureType t) { events.add("dismiss " + i + " " + t); }
    };

    /**
     * Waits in real time, then runs all due main-looper tasks; it is called before each show call.
     */
    static void idle() throws InterruptedException {
        Thread.sleep(1100); // taps and dialogs take one a second
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sealAndRemarkAreSignedIntoTheDatagram() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SealSignAPI api = new SealSignAPI(host);
        api.setSealSignResultListener(listener);
        assertEquals(0, api.setChannel("999999"));
        assertEquals(0, api.setOrigialContent("%PDF-1.4 doc".getBytes()));
        // A second original content is rejected, so content can be set only once per API.
        assertEquals(SealSignAPI.ERROR_ORIGINAL_ALREADY_SET, api.setOrigialContent("again".getBytes()));
        assertEquals(0, api.addSignatureObj(new SealSignObj(0, new Signer("张三", "11010519491231002X")), SignatureType.SIGN_TYPE_SIGN));
        SealCommentObj remark = new SealCommentObj(0, 0);
        remark.commitment = "同意";
        assertEquals(0, api.addCommentObj(remark));
        // With a seal and a remark configured but nothing signed, the request cannot be generated
        // yet.
        assertEquals(SealSignAPI.ERROR_GENREQUEST_WRONG_CONFIG, api.isReadyToGen());

        // the seal: agreement notice, then the pad of SignatureActivity ("sds")
        idle();
        assertEquals(0, api.showSignatureDialog(0));
        // The agreement notice must be accepted before the pad activity is started.
        SignatureAPITest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("sds", intent.getStringExtra("type"));
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        idle();
        BJCAAnySignCmd526TouchViewForApi board = (BJCAAnySignCmd526TouchViewForApi) pad.singleInputApi.getDoodleView();
        // Strokes go on the seal board so the confirmed signature has content, which the bitmap
        // width check below confirms.
        CommentActivityTest.write(board);
        // On this pad, a single ACTION_DOWN on confirm is enough to deliver the result.
        SignatureAPITest.touch(SignatureAPITest.find(pad.getWindow().getDecorView(), "确认"), MotionEvent.ACTION_DOWN, 1, 1);
        // Exactly one event arrives, so a confirmed seal reports no cancel or dismiss.
        assertEquals("[result 0 SIGN_TYPE_SIGN 0]", events.toString());
        assertTrue(result.signature.getWidth() > 0);

        // the remark: CommentActivity on the white board
        idle();
        assertEquals(0, api.showCommentDialog(0, 0));
        // The remark opens CommentActivity straight away, with no agreement notice to accept.
        CommentActivity note = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        View decor = note.getWindow().getDecorView();
        CommentActivityTest.write(SignatureAPITest.first(decor, BJCAAnySignCmd526TouchViewForApi.class));
        View confirm = CommentActivityTest.confirmButton(decor);
        // The comment's confirm needs a full down-up pair, unlike the seal pad.
        SignatureAPITest.touch(confirm, MotionEvent.ACTION_DOWN, 1, 1);
        SignatureAPITest.touch(confirm, MotionEvent.ACTION_UP, 1, 1);
        // The remark's result is the second event, after the seal's.
        assertEquals("result 0 SIGN_TYPE_COMMENT 0", events.get(1));

        // Once both the seal and the remark are signed, the request can be generated.
        assertEquals(0, api.isReadyToGen());
        // genSignRequest returns an Object holding JSON text; the test checks only PROModel and
        // the length of EncData, not the encrypted content.
        JsonObject root = JsonParser.parseString((String) api.genSignRequest()).getAsJsonObject();
        assertEquals("MSDS", root.get("PROModel").getAsString());
        assertTrue(root.get("EncData").getAsString().length() > 100);
    }

    @Test
    public void badTitleSpanDoesNotBlockTheNextSeal() throws Exception {
        SealSignAPI api = new SealSignAPI(Robolectric.buildActivity(Activity.class).setup().get());
        SealSignObj titled = new SealSignObj(1, new Signer("李四", "11010519491231002X"));
        titled.title = "李四";
        titled.titleSpanToOffset = 2;
        // The titled object is accepted when added; it is rejected only when index 1 is shown.
        assertEquals(0, api.addSignatureObj(titled, SignatureType.SIGN_TYPE_SIGN));
        assertEquals(0, api.addSignatureObj(new SealSignObj(0, new Signer("张三", "11010519491231002X")), SignatureType.SIGN_TYPE_SIGN));
        idle();
        assertEquals(SealSignAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX, api.showSignatureDialog(1));
        idle();
        // The failed show must leave the API able to open index 0.
        assertEquals(0, api.showSignatureDialog(0));
    }
}
