/*
 * Shares one calling sequence between this printing runner and IndexTest. callEachByJs sets the
 * Activity, initialises Coss, and then calls each exported function in turn. Every function except
 * setShowPrivacyModeByJs gets a callback made by the caller's function from its name, and the
 * caller decides what that callback does with the result. Input objects are filled with fixed test
 * values, such as user "u1" and PIN "123456", before they are passed in.
 */
package uts.sdk.modules.bjcaUnifysdk;

import android.app.Activity;

import com.google.gson.Gson;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSArray;
import io.dcloud.uts.UTSCallback;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The uni-app host's part: it gives the plug-in its Activity, calls initCossByJs and then each
 * exported ...ByJs function, and prints what each callback receives.
 * Run: mvn -B -q test -Dtest=UniHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {

    /**
     * The function maps each call's name to its callback. IndexTest uses this to record results,
     * and run() uses it to print them.
     */
    static void callEachByJs(Function<String, UTSCallback> callbacks) {
        // The Activity is set first because every later call runs in the plug-in against it.
        UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Coss is initialised with an app id and a local URL before any other call.
        IndexKt.initCossByJs("APP-1", "http://127.0.0.1:8080", callbacks.apply("initCoss"));
        IndexKt.reqCertByJs("auth-code", "123456", callbacks.apply("reqCert"));
        IndexKt.qrReqCertByJs("123456", callbacks.apply("qrReqCert"));
        // A sign request needs the user id, the job id and the PIN set on the info object.
        BJCAUniSignDataInfoJSONObject sign = new BJCAUniSignDataInfoJSONObject();
        sign.setMsspID("u1");
        sign.setSignJobId("job-1");
        sign.setPin("123456");
        IndexKt.signDataByJs(sign, callbacks.apply("signData"));
        BJCAUniQrSignDataInfoJSONObject qrSign = new BJCAUniQrSignDataInfoJSONObject();
        qrSign.setMsspID("u1");
        qrSign.setPin("123456");
        IndexKt.qrSignDataByJs(qrSign, callbacks.apply("qrSignData"));
        BJCAYUniBatchSignInfoJSONObject batch = new BJCAYUniBatchSignInfoJSONObject();
        batch.setMsspID("u1");
        batch.setPin("123456");
        // The list is set first so that getSignJobList().add puts "job-1" into this array.
        batch.setSignJobList(new UTSArray<>());
        batch.getSignJobList().add("job-1");
        IndexKt.batchSignByJs(batch, callbacks.apply("batchSign"));
        BJCAUniChallengeSignDataInfoJSONObject challenge = new BJCAUniChallengeSignDataInfoJSONObject();
        challenge.setMsspID("u1");
        challenge.setPin("123456");
        IndexKt.signChallengeByJs(challenge, callbacks.apply("signChallenge"));
        IndexKt.setSignPicByJs("u1", 1, callbacks.apply("setSignPic"));
        IndexKt.getSignPicByJs("u1", callbacks.apply("getSignPic"));
        IndexKt.getUserListByJs(callbacks.apply("getUserList"));
        IndexKt.getCertByJs("u1", callbacks.apply("getCert"));
        IndexKt.clearCertByJs("u1", callbacks.apply("clearCert"));
        BJCAUniCossBiometricInfoJSONObject bio = new BJCAUniCossBiometricInfoJSONObject();
        bio.setMsspID("u1");
        bio.setPin("123456");
        bio.setStateType(0);
        IndexKt.setBiometricFuncByJs(bio, callbacks.apply("setBiometricFunc"));
        IndexKt.getBiometricFuncByJs("u1", callbacks.apply("getBiometricFunc"));
        IndexKt.getUserStateByJs("u1", callbacks.apply("getUserState"));
        // This call takes no callback, so it leaves no answer in the results.
        IndexKt.setShowPrivacyModeByJs(1);
        IndexKt.certProcessCenterByJs("u1", "123456", callbacks.apply("certProcessCenter"));
        BJCAUniModifyPinInfoJSONObject pin = new BJCAUniModifyPinInfoJSONObject();
        pin.setMsspID("u1");
        // The new PIN is "654321" and the old one is "123456", the PIN the earlier calls used.
        pin.setPin("654321");
        pin.setOldPin("123456");
        IndexKt.modifyUserPinByJs(pin, callbacks.apply("modifyUserPin"));
    }

    @Test
    public void run() {
        // Each callback prints its function name and the first argument it receives.
        callEachByJs(name -> new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                // Gson serializes the result object to JSON, so its fields print whatever its
                // class is.
                System.out.println(name + " -> " + new Gson().toJson(args[0]));
            }
        });
    }
}
