package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.callback.ActionCallback;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;

/**
 * Checks a PIN by co-signing a challenge with it (asking on the keyboard when none is given). A
 * refusal by the server reaches onSuccess with its status, a login failure onFailure; a verified
 * PIN reaches onSignComplete with the stored key id and the PIN.
 */
public class PinVerifier extends CertActiveTask {
    private ActionCallback callback;

    public PinVerifier(SignetCossApiActivity activity, String msspId, String pin, ActionCallback callback) {
        super(activity, msspId, "");
        this.pin = pin;
        this.callback = callback;
    }

    @Override
    protected void signed(String signature, String cert) {
        // The cert state goes out before either outcome.
        callback.onPrivacyChanged(certStateFlag);
        String keyId = UserInfoStore.getInstance(activity).getUserField(msspId,
                CossApiCore.getInstance().getAppId(), "_KEY_ID");
        // The PIN fills both the verified-PIN and signData slots; the signature itself is not
        // passed on.
        callback.onSignComplete("0x00000000", pin, keyId, pin);
    }

    @Override
    protected void fail(String code, String msg) {
        callback.onPrivacyChanged(certStateFlag);
        // Server refusals and local failures alike arrive at onSuccess with their error code.
        callback.onSuccess(code, msg);
    }

    @Override
    protected void authFailed(String code, String msg) {
        callback.onFailure(code, msg);
    }
}
