/*
 * Exercises SignetApi against the Signet core stubs under Robolectric. initConfig and
 * setShowPrivacy are checked by reading back the "signet_core" preferences that the stub's save
 * step writes. A challenge sign for a user the stub does not hold must report user-not-found.
 * Seventeen other calls must each report the licence error, gathered as "code message" strings in
 * answers.
 */
package cn.org.bjca.unifysdk.signet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.unifysdk.signet.bean.SignDataResult;
import cn.org.bjca.unifysdk.signet.bean.SignetConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignetApiTest {
    /**
     * JUnit builds a fresh instance for each test, so these fields, and answers above all, start
     * anew in every test method.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SignetApi api = SignetApi.getInstance(ctx);
    private final List<String> answers = new ArrayList<>();

    private SignetConfig config(String servUrl, String appId) {
        SignetConfig config = new SignetConfig();
        config.setServUrl(servUrl);
        config.setAppId(appId);
        return config;
    }

    /**
     * This is the same preference file that SignetCoreApi.save writes, so reads here see exactly
     * what the stub stored.
     */
    private SharedPreferences core() {
        return ctx.getSharedPreferences("signet_core", Context.MODE_PRIVATE);
    }

    @Test
    public void initConfigAndSetShowPrivacyStoreTheirSettings() {
        SignetBaseResult result = api.initConfig(ctx, config("http://127.0.0.1:8080/signet", "APP-1"));
        assertEquals("0x00000000", result.getErrCode());
        assertEquals("http://127.0.0.1:8080/signet", core().getString("servUrl", null));
        assertEquals("APP-1", core().getString("appId", null));
        api.setShowPrivacy(ctx, true);
        // The flag maps inversely: true is stored as "0" and false as "1".
        assertEquals("0", core().getString("privacyMode", null));
        api.setShowPrivacy(ctx, false);
        assertEquals("1", core().getString("privacyMode", null));
    }

    @Test
    public void initConfigStopsAtAMissingConfigOrAFailedUrl() {
        // A null config and an empty servUrl both give 0x12200001, the stub's empty-value code.
        assertEquals("0x12200001", api.initConfig(ctx, null).getErrCode());
        assertEquals("0x12200001", api.initConfig(ctx, config("", "APP-2")).getErrCode());
        // appId must be absent, so the failed URL step ends initConfig before appId is saved. This
        // relies on the preferences starting empty in this test.
        assertFalse(core().contains("appId"));
    }

    @Test
    public void challengeSignAnswersFromTheCoreForAUserItDoesNotHold() {
        // A one-slot array lets the lambda store its result, since a lambda can only capture
        // effectively final locals.
        SignDataResult[] answer = new SignDataResult[1];
        api.challengeSign(ctx, "nobody", "challenge", true, r -> answer[0] = r);
        // "nobody" is not a key in the "signet_core_users" preferences, so SignetToolApi.answer
        // picks USER_NOT_FOUND and its message.
        assertEquals("0x12200002", answer[0].getErrCode());
        assertEquals("用户不存在", answer[0].getErrMsg());
        assertNull(answer[0].getPin());
    }

    /**
     * Both overloads reduce a result to the single "code message" string that the final loop
     * compares.
     */
    private void add(String errCode, String errMsg) {
        answers.add(errCode + " " + errMsg);
    }

    private void add(SignetBaseResult result) {
        add(result.getErrCode(), result.getErrMsg());
    }

    @Test
    public void everyGuardedCallAnswersTheLicenceError() {
        add(api.analyzeCert("MIIB"));
        api.signData(ctx, "u", "doc", "", true, this::add);
        api.batchSignData(ctx, "u", new ArrayList<>(Arrays.asList("a", "b")), "", this::add);
        api.qrSignData(ctx, "u", "qr", true, this::add);
        api.qrReqCert(ctx, "qr", this::add);
        api.reqCert(ctx, "u", "", this::add);
        api.selfRegister(ctx, this::add);
        api.findBackUser(ctx, this::add);
        api.findbackUserInfo(ctx, "name", "110", null, "", this::add);
        api.getUserState(ctx, "u", this::add);
        // getUserList is called twice, once for the code and once for the message; each call
        // builds a fresh result.
        add(api.getUserList(ctx).getErrCode(), api.getUserList(ctx).getErrMsg());
        add(api.getUserCert(ctx, "u", CertType.ALL_CERT));
        add(api.getSignPic(ctx, "u"));
        add(api.getBioIDStatus(ctx, "u"));
        add(api.clearCert(ctx, "u"));
        api.setSignPic(ctx, "aW1n", null, this::add);
        api.setFingerStatus(ctx, "u", "", null, this::add);
        // Seventeen calls each add one entry. The count proves that every callback ran once and
        // synchronously, and that no direct result was skipped.
        assertEquals(17, answers.size());
        for (String answer : answers) {
            assertEquals("0x30000000 未找到license文件", answer);
        }
    }
}
