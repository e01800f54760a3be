/*
 * Runs SignatureAPI end to end under Robolectric with one required signature object at index 0,
 * which each test adds by calling setUp itself. openPad accepts the agreement dialog, takes the
 * intent the host tried to start and builds the SignatureActivity from it by hand, and sign then
 * draws a stroke on the pad's board and presses confirm. The listener turns each callback into a
 * string in events and keeps the last SignResult, so tests can check both the order of callbacks
 * and their codes. The one-second sleeps come before each showSignatureDialog call and each pad
 * tap, because both ignore calls that arrive too quickly.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.util.List;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.OriginalContentType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureAPITest {
    /**
     * One string per callback, in arrival order; JUnit builds a new test instance for each test
     * method, so every test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Stays null until onSignResult fires, which cancelIsReported relies on to show that a cancel
     * delivers no result.
     */
    SignResult result;
    Activity host;
    SignatureAPI api;

    /**
     * Formats each callback as "kind index code-or-type"; for example, a signature at index 0 that
     * finishes with code 0 gives "result 0 0", and a cancel gives "cancel 0 SIGN_TYPE_SIGN".
     */
    final OnSignatureResultListener listener = new OnSignatureResultListener() {
        public void onSignResult(SignResult r) { result = r; events.add("result " + r.signIndex + " " + r.resultCode); }
        public void onCancel(int i, SignatureType t) { events.add("cancel " + i + " " + t); }
        public void onDismiss(int i, SignatureType t) { events.add("dismiss " + i + " " + t); }
    };

    /**
     * Depth-first search for the first TextView whose text equals the label exactly; contentEquals
     * compares against any CharSequence, so styled text also matches. Returns null when no view
     * matches, so a caller that clicks the result throws a NullPointerException if the label is
     * absent.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Sends one event whose down time and event time are both now, with meta state 0. Confirm and
     * cancel are pressed with ACTION_DOWN alone and no ACTION_UP after it.
     */
    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Same depth-first walk as find, but matches by class through isInstance, so subclasses of the
     * type also match.
     */
    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        api = new SignatureAPI(host);
        api.setOnSignatureResultListener(listener);
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "pt"));
        SignatureObj obj = new SignatureObj(0, rule, new Signer("张三", "11010519491231002X"));
        obj.nessesary = true;
        assertEquals(0, api.addSignatureObj(obj));
    }

    /** The agreement dialog is accepted and the signature screen it starts is built. */
    SignatureActivity openPad() throws InterruptedException {
        Thread.sleep(1100); // showSignatureDialog takes one call a second
        assertEquals(0, api.showSignatureDialog(0));
        // The latest dialog is the agreement notice; clicking its accept label is what starts the
        // pad.
        Dialog notice = ShadowDialog.getLatestDialog();
        find(notice.getWindow().getDecorView(), "同意并继续").performClick();
        // The shadow records the started intent without launching it, so the "sps" type extra is
        // checked before the pad is built from the same intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("sps", intent.getStringExtra("type"));
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        // Runs the work the pad posted while it was being built, so it is laid out before any
        // touch reaches it.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // the pad's buttons ignore taps within a second of showing
        return pad;
    }

    /** Strokes on the pad, then the confirm button; with refuseEmpty, a confirm on the empty pad first. */
    void sign(boolean refuseEmpty) throws InterruptedException {
        SignatureActivity pad = openPad();
        // The doodle view is the surface that receives the strokes, reached through the pad's
        // singleInputApi field.
        View board = pad.singleInputApi.getDoodleView();
        View confirm = find(pad.getWindow().getDecorView(), "确认");
        if (refuseEmpty) {
            touch(confirm, MotionEvent.ACTION_DOWN, 1, 1);
            assertTrue(events.isEmpty()); // nothing written: refused
        }
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        // Twenty moves in steps of 15 in x and 8 in y, from (100,100) to (400,260); the ACTION_UP
        // ends the stroke at that same last point.
        for (int i = 1; i <= 20; i++) touch(board, MotionEvent.ACTION_MOVE, 100 + i * 15, 100 + i * 8);
        touch(board, MotionEvent.ACTION_UP, 400, 260);
        // A second pause after the stroke before confirm, matching the pause the pad needs after
        // showing.
        Thread.sleep(1100);
        touch(confirm, MotionEvent.ACTION_DOWN, 1, 1);
        // Lets the main looper deliver the result callback before the caller reads events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedPadGivesBitmapAndDatagram() throws Exception {
        setUp();
        // Before a channel is set, isReadyToGen reports the missing channel first; the value with
        // letters is rejected and the all-digit one is accepted.
        assertEquals(SignatureAPI.ERROR_NULL_CHANNEL, api.isReadyToGen());
        assertEquals(SignatureAPI.ERROR_ILLEGAL_CHANNEL, api.setChannel("abc123"));
        assertEquals(0, api.setChannel("999999"));
        assertEquals(0, api.setOrigialContent(new OriginalContent(OriginalContentType.CONTENT_TYPE_PDF, "%PDF-1.4 doc".getBytes(), "doc.pdf")));
        // Channel and content are set but nothing is signed yet, so the configuration is still
        // reported as incomplete.
        assertEquals(SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG, api.isReadyToGen());

        sign(true);
        // The refused confirm on the empty pad added no event, so the first event is the result
        // for index 0 with code 0.
        assertEquals("result 0 0", events.get(0));
        Bitmap signature = result.signature;
        assertTrue(signature.getWidth() > 0 && signature.getHeight() > 0);
        assertNotNull(api.getSignatureBitmap(0));
        assertEquals(0, api.isReadyToGen());

        // the datagram: EncKey opens with the key of SERVER_CERT, EncData is 3DES(FormInfo)
        JsonObject root = JsonParser.parseString((String) api.genSignRequest()).getAsJsonObject();
        // The regex strips the PEM armour lines, and the MIME decoder skips the line breaks left
        // in the Base64 body.
        String pem = new String(Files.readAllBytes(Paths.get("src/test/resources/anysign/server_key.pem")));
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(root.get("EncKey").getAsString()));
        // 24 bytes is the length of a three-key DESede key, the key used below to open EncData.
        assertEquals(24, key.length);
        String encData = root.get("EncData").getAsString();
        // The digest is CRC32 over the Base64 text of EncData itself, not over the decrypted
        // bytes; getValue gives the unsigned value as a long, written in decimal.
        CRC32 crc = new CRC32();
        crc.update(encData.getBytes());
        assertEquals(Long.toString(crc.getValue()), root.getAsJsonObject("Digest").get("Value").getAsString());
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // The decrypted bytes are UTF-8 JSON holding the form: the channel, the signature array
        // and the data array.
        JsonObject form = JsonParser.parseString(new String(des.doFinal(Base64.getDecoder().decode(encData)), "UTF-8")).getAsJsonObject();
        assertEquals("999999", form.get("Channel").getAsString());
        // The first USignArray entry holds index 0's signature, with its PNG image and its stroke
        // points.
        JsonObject sign = form.getAsJsonArray("USignArray").get(0).getAsJsonObject();
        byte[] png = Base64.getDecoder().decode(sign.get("Image").getAsString());
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
        String points = sign.getAsJsonObject("Points").getAsJsonObject("CertOID").getAsJsonObject("BioFeature")
                .getAsJsonObject("Script").get("Data").getAsString();
        // The script data has to be more than 20 characters long, which shows the drawn stroke was
        // recorded and not only the image.
        assertTrue(points.length() > 20);
        assertEquals("12", form.getAsJsonArray("DataArray").get(0).getAsJsonObject().get("Cid").getAsString());
    }

    @Test
    public void signatureSurvivesCacheRoundTrips() throws Exception {
        setUp();
        // getCacheDatas gives null while no signature exists.
        assertNull(api.getCacheDatas("123456")); // nothing signed yet
        sign(false);
        // The cache string is tied to "123456"; reading it later with a different value fails.
        String data = api.getCacheDatas("123456");
        // A null second argument is rejected before anything is stored.
        assertEquals(SignatureAPI.ERROR_BUFFERRECORD_NULL_PARAMETER, api.saveCacheDataWithSessionId("s1", null));
        assertEquals(0, api.saveCacheDataWithSessionId("s1", "987654"));
        assertTrue(api.hasBufferedRecord("s1"));

        setUp(); // a new API starts empty
        assertNull(api.getSignatureBitmap(0));
        // The wrong value fails to read, and then the matching one restores the signature bitmap
        // into the new API.
        assertEquals(SignatureAPI.ERROR_READ_CACHEDATA_FAILURE, api.setCacheDatas("654321", data));
        assertEquals(0, api.setCacheDatas("123456", data));
        assertTrue(api.getSignatureBitmap(0).getWidth() > 0);

        setUp();
        // An unknown session fails with the same code as a wrong value, while session s1 with its
        // stored value restores the bitmap.
        assertEquals(SignatureAPI.ERROR_READ_CACHEDATA_FAILURE, api.readCacheDataWithSessionId("s2", "987654"));
        assertEquals(0, api.readCacheDataWithSessionId("s1", "987654"));
        assertTrue(api.getSignatureBitmap(0).getWidth() > 0);
        // Deleting the session removes the record, so hasBufferedRecord turns false.
        assertEquals(0, api.deleteCacheDataWithSessionId("s1"));
        assertFalse(api.hasBufferedRecord("s1"));
    }

    @Test
    public void evidenceIsAddedAndDeletedByIndex() throws Exception {
        setUp();
        // The memcache returns the object setUp added, so the test checks PhotoArray on it
        // directly instead of going through the API.
        SignatureObj obj = AnySignMemcache.getInstance().getSignatureObjs().get(0);
        // Index 5 is past the only object, at index 0, so the call is refused before any evidence
        // is added.
        assertEquals(SignatureAPI.ERROR_WRONG_SIGNINDEX, api.addEvidence(5, 1001, "photo".getBytes(), BioType.OTHER_PHOTO, DataType.IMAGE_PNG));
        assertEquals(0, api.addEvidence(0, 1001, "photo".getBytes(), BioType.OTHER_PHOTO, DataType.IMAGE_PNG));
        assertEquals(1, obj.Points.CertOID.BioFeature.PhotoArray.size());
        // Deletes by the same index, id and data type that were used to add the evidence, which
        // brings the list back to empty.
        assertEquals(0, api.deleteEvidenceIndex(0, 1001, DataType.IMAGE_PNG));
        assertEquals(0, obj.Points.CertOID.BioFeature.PhotoArray.size());
    }

    @Test
    public void declinedNoticeIsReported() throws Exception {
        setUp();
        Thread.sleep(1100);
        assertEquals(0, api.showSignatureDialog(0));
        // An immediate second call hits the one-call-a-second guard and returns ERROR_REPEATCLICK.
        assertEquals(SignatureAPI.ERROR_REPEATCLICK, api.showSignatureDialog(0));
        // Declining is reported through onSignResult with ERROR_DENIED_PRIVACYPOLICY as the code,
        // and no signature activity is started.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertEquals("result 0 " + SignatureAPI.ERROR_DENIED_PRIVACYPOLICY, events.get(0));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void cancelIsReported() throws Exception {
        setUp();
        SignatureActivity pad = openPad();
        // Cancel is reported through onCancel with the signature type, and onSignResult never
        // fires.
        touch(find(pad.getWindow().getDecorView(), "取消"), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("cancel 0 SIGN_TYPE_SIGN", events.get(0));
        assertNull(result);
    }

    @Test
    public void badTitleSpanDoesNotBlockTheNextSignature() throws Exception {
        setUp();
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "pt"));
        // A second object, at index 1, whose title has an offset of 2 set in titleSpanToOffset;
        // showing it is refused with the title-span error.
        SignatureObj titled = new SignatureObj(1, rule, new Signer("李四", "11010519491231002X"));
        titled.title = "李四";
        titled.titleSpanToOffset = 2;
        assertEquals(0, api.addSignatureObj(titled));
        Thread.sleep(1100);
        assertEquals(SignatureAPI.ERROR_SIGNATURE_title_WRONG_SPAN, api.showSignatureDialog(1));
        Thread.sleep(1100);
        // After another second, index 0 still opens, so the refused dialog does not leave the
        // one-call-a-second guard blocking the next signature.
        assertEquals(0, api.showSignatureDialog(0));
    }

    @Test
    public void padForAMissingSignatureCloses() throws Exception {
        setUp();
        // Index 5 has no signature object, so the pad finishes while it is being set up, before it
        // shows anything.
        Intent intent = new Intent(host, SignatureActivity.class).putExtra("index", 5).putExtra("type", "sps");
        assertTrue(Robolectric.buildActivity(SignatureActivity.class, intent).setup().get().isFinishing());
    }
}
