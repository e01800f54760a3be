/*
 * Drives SignetCossApi against a local CossServer, which setUp seeds with one auth code and its
 * holder's phone and ID numbers. Calls that need UI record an intent to SignetCossApiActivity, and
 * next() builds that activity as the system would. Callbacks land in the result reference through
 * result::set, and await() idles the main looper in 10 ms steps until they arrive. assertResult
 * checks an error code and part of its message, then clears the reference so a later flow in the
 * same test can be awaited. setUp sets privacy mode 1, and one test switches to 0 to compare. The
 * other tests cover local-store answers for an unknown user, PIN and identity input checks, QR
 * scanning from a synthetic frame, calls that answer at once without UI, and a local SSL channel
 * forwarding bytes.
 */
package cn.org.bjca.signet.coss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.activity.RequestPermissionActivity;
import cn.org.bjca.signet.coss.api.SignetCossApi;
import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.SignListInfo;
import cn.org.bjca.signet.coss.enums.BioType;
import cn.org.bjca.signet.coss.enums.CertType;
import cn.org.bjca.signet.coss.enums.CossSetFingerType;
import cn.org.bjca.signet.coss.enums.SetSignImgType;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.gateway.CertOptions;
import cn.org.bjca.signet.coss.impl.callback.StatusCallback;
import cn.org.bjca.signet.coss.impl.utils.FingerprintHelper;
import cn.org.bjca.signet.coss.impl.utils.gateway.CLibrary;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.CossServer;

@RunWith(RobolectricTestRunner.class)
public class SignetCossApiTest {
    private CossServer server;
    private SignetCossApi api;
    private Activity host;
    /**
     * Atomic so a value set by a callback on another thread is seen by the polling test thread.
     */
    private final AtomicReference<CossResultBase> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new CossServer();
        server.addAuthCode("AC-1", "张三", "13800000000", "110101199003071234");
        // The API instance is bound to this app id and to the local server's URL.
        api = SignetCossApi.getCossApiInstance("app-1", server.getUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 1 is the baseline for every test; with it no agreement popup appears, as the first
        // test checks.
        api.setShowPrivacyMode(host, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, roughly ten seconds; the final assert
        // fails the test if the condition never came true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the activity the last call asked for, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns; if nothing was started it returns
        // null, and getComponent fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private CossResultBase awaitResult() throws InterruptedException {
        await(() -> result.get() != null);
        return result.get();
    }

    private void assertResult(String errCode, String errMsgPart) throws InterruptedException {
        CossResultBase r = awaitResult();
        // The error message is the assertion text, so a wrong code shows what the SDK reported.
        assertEquals(r.getErrMsg(), errCode, r.getErrCode());
        assertTrue(r.getErrMsg(), r.getErrMsg().contains(errMsgPart));
        // Cleared so the next awaitResult in the same test waits for a new callback instead of
        // returning this one.
        result.set(null);
    }

    /** Types into the PIN or identity screen and submits it. */
    private static void submit(Activity activity, int[] fields, String... values) {
        // Fields and values are paired by index, so values must have at least fields.length
        // entries.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btn_submit).performClick();
        // Idling lets the activity show its validation dialog, or start its request, before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message text is read from the tv_content view of the latest dialog.
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void privacyModeZeroShowsAgreementBeforeCertRequestAndOneDoesNot() throws Exception {
        // Mode 0 puts the agreement popup before the certificate request.
        api.setShowPrivacyMode(host, 0);
        api.cossReqCertWithPin(host, "AC-1", "abc123", result::set);
        next(host, SignetCossApiActivity.class);
        // The popup shows after the activity starts, so the test waits for it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Clicking this view in the popup ends the flow with the code asserted below, whose
        // message names the privacy agreement.
        popup.getContentView().findViewById(0x50000003).performClick();
        assertResult("0x14100002", "隐私协议");
        // No user was registered, so the flow ended before any registration reached the server.
        assertTrue(server.getUsers().isEmpty());

        api.setShowPrivacyMode(host, 1);
        // An unknown code reaches the server, which answers 400 with its own message.
        api.cossReqCertWithPin(host, "AC-unknown", "abc123", result::set);
        next(host, SignetCossApiActivity.class);
        assertResult("400", "激活码无效");
        // The latest popup is still the one from mode 0, so mode 1 showed none.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == popup);
    }

    @Test
    public void localStoreAnswersForAnUnknownUser() {
        assertEquals("0x00000000", api.cossGetUserList(host).getErrCode());
        // Before any certificate is stored, the local user list is empty.
        assertTrue(api.cossGetUserList(host).getUserListMap().isEmpty());
        AtomicReference<CossGetCertResult> cert = new AtomicReference<>();
        api.cossGetCert(host, "nobody", CertType.ALL_CERT, cert::set);
        assertEquals("0x00000000", cert.get().getErrCode());
        // ALL_CERT for an unknown user succeeds with a map of a single SM2_SIGN_CERT entry holding
        // an empty string.
        assertEquals(Collections.singletonMap(CertType.SM2_SIGN_CERT, ""), cert.get().getCertMap());
        assertEquals("0x14300001", api.cossGetBioIDStatus(host, "nobody", BioType.FINGER).getErrCode());
        assertEquals("0x00000000", api.cossClearCert(host, "nobody", CertType.ALL_CERT).getErrCode());
        // Clearing ALL_CERT succeeds, while clearing SM2_SIGN_CERT alone returns a different code.
        assertEquals("0x12200001", api.cossClearCert(host, "nobody", CertType.SM2_SIGN_CERT).getErrCode());
    }

    @Test
    public void reqCertWithPinRegistersThenStopsAtKeyDerivation() throws Exception {
        api.cossReqCertWithPin(host, "AC-1", "abc123", result::set);
        next(host, SignetCossApiActivity.class);
        // HashUtil.sm3Hash: new AlgPolicy("") is a hidden value left empty
        assertResult("0x12200000", "摘要操作失败");
        // The server holds one user registered with appId "app-1", yet the local list stays empty
        // because the flow ended with an error.
        assertEquals(1, server.getUsers().size());
        assertEquals("app-1", server.getUsers().values().iterator().next().get("appId").getAsString());
        assertTrue(api.cossGetUserList(host).getUserListMap().isEmpty());

        // a wrapped QR payload needs the XOR key of CryptoUtil.xorDecodeBase64, left empty
        api.cossReqCertWithPin(host, "{\"o\":\"QUJDRA==\"}", "abc123", result::set);
        next(host, SignetCossApiActivity.class);
        assertResult("0x12200001", "激活码格式错误");
    }

    @Test
    public void reqCertWithoutPinAsksForItAndRefusesTwoDifferentPasswords() throws Exception {
        api.cossReqCert(host, "AC-1", result::set);
        // Without a PIN the activity shows two password fields, which the test waits for.
        SignetCossApiActivity activity = next(host, SignetCossApiActivity.class);
        await(() -> activity.findViewById(R.id.et_pswd) != null);
        int[] fields = {R.id.et_pswd, R.id.et_pswd2};
        submit(activity, fields, "abc123", "abc124");
        // Mismatched passwords are refused with a message and no result.
        assertEquals("证书密码输入不一致", shownMessage());
        submit(activity, fields, "abc", "abc");
        // "abc" is refused on length, since the message asks for 6 to 12 letters or digits.
        assertEquals("请输入6-12位数字/字母证书密码", shownMessage());
        // Refusals keep the activity open, so no callback has fired yet.
        assertNull(result.get());
        // A matching, valid pair continues to the same end code as the PIN flow.
        submit(activity, fields, "abc123", "abc123");
        assertResult("0x12200000", "摘要操作失败");
    }

    @Test
    public void reqCertWithIdentityCheckRefusesAnEmptyName() throws Exception {
        api.cossReqCertWithPinCheckUserInfo(host, "AC-1", "abc123", result::set);
        SignetCossApiActivity activity = next(host, SignetCossApiActivity.class);
        await(() -> activity.findViewById(R.id.et_name) != null);
        int[] fields = {R.id.et_name, R.id.et_idno};
        // An empty name is refused locally before any request.
        submit(activity, fields, "", "110101199003071234");
        assertEquals("姓名不能为空，请输入姓名", shownMessage());
        // This ID number has 17 characters, one short of the 18 in the seeded one, and is refused
        // locally.
        submit(activity, fields, "张三", "11010119900307123");
        assertEquals("请输入正确的身份证号", shownMessage());
        // A name that differs from the seeded holder passes the local checks, and the server
        // answers 400.
        submit(activity, fields, "李四", "110101199003071234");
        assertResult("400", "身份信息不符");

        api.cossReqCertWithPinCheckUserInfo(host, "AC-1", "abc123", result::set);
        SignetCossApiActivity again = next(host, SignetCossApiActivity.class);
        await(() -> again.findViewById(R.id.et_name) != null);
        submit(again, fields, "张三", "110101199003071234");
        assertResult("0x12200000", "摘要操作失败");
        // Only the matching attempt added a user, so the refused identity check registered none.
        assertEquals(1, server.getUsers().size());
    }

    @Test
    public void qrReqCertTakesTheScannedTextAsAuthCode() throws Exception {
        // The camera permission is granted, yet the scan still passes through
        // RequestPermissionActivity first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        api.cossQrReqCert(host, result::set);
        SignetCossApiActivity activity = next(host, SignetCossApiActivity.class);
        // Waits until the activity has started its next activity, without removing that intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        QRScanActivity scanner = next(next(activity, RequestPermissionActivity.class), QRScanActivity.class);
        // The auth code is encoded as a 240×240 QR matrix.
        BitMatrix code = new QRCodeWriter().encode("AC-1", BarcodeFormat.QR_CODE, 240, 240);
        Mat frame = new Mat(240, 240, CvType.CV_8UC1);
        for (int y = 0; y < 240; y++) {
            byte[] row = new byte[240];
            for (int x = 0; x < 240; x++) {
                // BitMatrix.get takes (x, y), so each row y is filled with 0 for set modules and
                // 255 for the rest before being put into the single-channel frame.
                row[x] = (byte) (code.get(x, y) ? 0 : 255);
            }
            frame.put(y, 0, row);
        }
        CameraBridgeViewBase camera = scanner.findViewById(
                cn.org.bjca.signet.component.qr.R.id.javacameraview_surface_view);
        await(() -> {
            // The same frame is fed on every poll until the password fields appear, which shows
            // the scanned text was accepted as the auth code.
            camera.deliverFrame(frame);
            return activity.findViewById(R.id.et_pswd) != null;
        });
        assertEquals("AC-1", server.getUsers().values().iterator().next().get("authCode").getAsString());
        // Going back from the password step ends the flow with the user-cancelled code.
        activity.findViewById(R.id.iv_back).performClick();
        assertResult("0x11000001", "用户取消操作");
    }

    @Test
    public void msspIdJobsStopAtHasCertWithNoStoredUser() throws Exception {
        SignListInfo page = new SignListInfo();
        page.setPageNum(1);
        page.setPageSize(10);
        ArrayList<String> jobs = new ArrayList<>(Collections.singletonList("SD_1"));
        // One slot for each of the 14 calls below; n is a one-element array so the lambdas can
        // advance the index.
        String[] codes = new String[14];
        int[] n = {0};
        // every call must answer at once through its callback, with no activity started
        api.cossSign(host, "nobody", "SD_1", r -> codes[n[0]++] = r.getErrCode());
        api.cossSignBackPin(host, "nobody", "SD_1", r -> codes[n[0]++] = r.getErrCode());
        api.cossQrSign(host, "nobody", r -> codes[n[0]++] = r.getErrCode());
        api.cossSignWithComment(host, "nobody", "SD_1", "ok", r -> codes[n[0]++] = r.getErrCode());
        api.cossSignChallengePin(host, "nobody", "challenge", r -> codes[n[0]++] = r.getErrCode());
        api.cossBatchSign(host, "nobody", "abc123", jobs, r -> codes[n[0]++] = r.getErrCode());
        api.cossGetSignPic(host, "nobody", "img-1", r -> codes[n[0]++] = r.getErrCode());
        api.cossGetSignList(host, "nobody", page, r -> codes[n[0]++] = r.getErrCode());
        api.cossSetAutoSignTime(host, "nobody", 30, r -> codes[n[0]++] = r.getErrCode());
        api.cossCertProcessCenter(host, "nobody", "abc123", r -> codes[n[0]++] = r.getErrCode());
        api.cossModifyPin(host, "nobody", "abc124", "abc123", r -> codes[n[0]++] = r.getErrCode());
        api.cossSetSignatureImage(host, "nobody", SetSignImgType.values()[0], r -> codes[n[0]++] = r.getErrCode());
        api.cossSetFinger(host, "nobody", CossSetFingerType.DISABLE_FINGER, r -> codes[n[0]++] = r.getErrCode());
        api.cossGetUserState(host, "nobody", r -> codes[n[0]++] = r.getErrCode() + "/" + r.getUserStateCode());
        // The first 13 calls all answer with the same code.
        for (int i = 0; i < 13; i++) {
            assertEquals("job " + i, "0x14300001", codes[i]);
        }
        // getUserState succeeds and carries that code as its user state.
        assertEquals("0x00000000/0x14300001", codes[13]);
        api.cossSetFinger(host, "nobody", CossSetFingerType.ENABLE_FINGER, r -> codes[0] = r.getErrCode());
        // Enabling the fingerprint returns a different code than disabling it did.
        assertEquals("0x14200007", codes[0]);
        // the Android 9+ fingerprint prompt builds (Robolectric has no biometric service behind it)
        FingerprintHelper.showBiometricPrompt(host, new byte[0], null, new StatusCallback() {
            public void onProgress(String message) { }
            public void onStart() { }
            public void onStop() { }
            public void onMessage(String message) { }
        });
        api.cossSign(host, "", "SD_1", r -> codes[0] = r.getErrCode());
        // An empty user id gives a different code, and no activity is started.
        assertEquals("0x12200001", codes[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void sslChannelForwardsBytesToTheTarget() throws Exception {
        // The target listens on the loopback address with a port the system picks and a backlog of
        // 1.
        try (ServerSocket target = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            AtomicReference<String> url = new AtomicReference<>();
            SignetCossApi.cossCreateSSLChannel("http://127.0.0.1:" + target.getLocalPort(), 3, new CertOptions(),
                    r -> url.set(r.getErrCode()));
            // With 3 as the second argument the call fails with this code, while 2 below returns
            // an sslUrl.
            assertEquals("0x12200001", url.get());
            SignetCossApi.cossCreateSSLChannel("http://127.0.0.1:" + target.getLocalPort(), 2, new CertOptions(),
                    r -> url.set(r.getSslUrl()));
            // The channel's URL is local HTTP with its own port.
            assertTrue(url.get(), url.get().matches("http://127\\.0\\.0\\.1:\\d+"));
            assertTrue(new CLibrary.CertConfig.CertConfigByReference().size() > 0); // the cert settings' struct lays out
            URL local = new URL(url.get());
            // The client connects to the channel, and accept() on the target receives the
            // connection the channel opens to it.
            try (Socket client = new Socket("127.0.0.1", local.getPort()); Socket far = target.accept()) {
                OutputStream out = client.getOutputStream();
                out.write("ping".getBytes());
                out.flush();
                byte[] got = new byte[4];
                InputStream in = far.getInputStream();
                for (int off = 0; off < 4; ) {
                    // read may return fewer bytes than asked, so the loop runs until all four have
                    // arrived.
                    off += in.read(got, off, 4 - off);
                }
                assertEquals("ping", new String(got));
            }
        }
    }
}
