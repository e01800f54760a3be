/*
 * Re-issues the user's certificates by running CertFlow's authentication with the given PIN, then
 * maps its two outcomes onto the activity's finish calls.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.callback.ConfirmCallback;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;

/**
 * Certificate process centre (request code 18): re-issues the user's certificates through CertFlow
 * and, once they are stored, clears the pending certificate states.
 */
public class ChangeCertTask {
    private SignetCossApiActivity activity;
    private String msspId;
    private String pin;

    public ChangeCertTask(SignetCossApiActivity activity, String msspId, String pin) {
        this.activity = activity;
        this.msspId = msspId;
        this.pin = pin;
    }

    public void start() {
        new CertFlow(activity, msspId, pin, new ConfirmCallback() {
            @Override
            public void onResultCode(String errCode, String errMsg) {
                activity.finishWithError(errCode, errMsg);
            }

            @Override
            public void onAgree(boolean waiting) {
                // The stored cert states are cleared in both cases, including when waiting is
                // true.
                PreferenceStore.removeValue(activity, "certStateList_" + msspId);
                CossResultBase result = new CossResultBase();
                // A pending certificate still finishes with a result rather than an error, but
                // with code 89003038 instead of success.
                result.setErrCode(waiting ? "89003038" : "0x00000000");
                result.setErrMsg(waiting ? "证书尚未生成,请等待证书导入" : "成功");
                activity.finishWithResult(result);
            }
        }).authenticate();
    }
}
