/*
 * Enables fingerprint unlock by first proving the PIN with PinVerifier, then encrypting it under a
 * per-user key and storing the ciphertext and IV. Only a verified PIN is saved. Server refusals
 * finish with an error and login failures with the cert status. The confirm, dismiss and privacy
 * callbacks are ignored, so no cert state reaches the caller.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.util.Base64;

import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.callback.ActionCallback;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.utils.FingerprintHelper;

import javax.crypto.Cipher;

/**
 * Enables the fingerprint PIN (request code 10): once PinVerifier has checked the PIN, it is
 * encrypted with the user's AndroidKeyStore key and stored with its IV, which FingerprintHelper
 * reads back after a fingerprint match.
 */
public class CertUnlockTask {
    private SignetCossApiActivity activity;
    private String msspId;
    private String pin;

    public CertUnlockTask(SignetCossApiActivity activity, String msspId, String pin) {
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
        this.pin = pin;
    }

    public void start() {
        new PinVerifier(activity, msspId, pin, new ActionCallback() {
            @Override
            public void onSuccess(String errCode, String errMsg) {
                // PinVerifier reports server refusals through onSuccess, so despite its name this
                // path is an error.
                activity.finishWithError(errCode, errMsg);
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onSignComplete(String status, String verifiedPin, String keyId, String signData) {
                savePin(verifiedPin);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onPrivacyChanged(boolean enabled) {
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                activity.finishWithCertStatus(errCode, errMsg);
            }
        }).start();
    }

    private void savePin(String verifiedPin) {
        String appId = CossApiCore.getInstance().getAppId();
        try {
            // No IV is supplied, so init generates one; it must be read back and stored, because
            // decryption cannot work without it.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, FingerprintHelper.getOrCreateSecretKey(msspId));
            byte[] encrypted = cipher.doFinal(verifiedPin.getBytes());
            UserInfoStore store = UserInfoStore.getInstance(activity);
            // Both values are stored as Base64 without line breaks, under this msspId and appId.
            store.updateUserField(msspId, appId, "_FINGER_ENC_RESULT", Base64.encodeToString(encrypted, Base64.NO_WRAP));
            store.updateUserField(msspId, appId, "_FINGER_IV", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to encrypt or store finishes with an error and no success result; if the
            // second write fails, the first field may already be written.
            activity.finishWithError("0x12200000", e.getMessage());
            return;
        }
        CossResultBase result = new CossResultBase();
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        activity.finishWithResult(result);
    }
}
