/*
 * Reuses CertActiveTask's login, signinit and co-signing with a preset PIN, but on success sends
 * batchSign instead of finishing. The co-signed challenge id authorizes the whole job list, and
 * the server's signature list goes back together with the PIN.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossBatchSignRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossBatchSignResponse;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

/**
 * Batch signing (request code 16): one PIN co-signs a challenge, then the jobs of the
 * "signJobList" extra are signed under that challenge.
 */
public class CertPinTask extends CertActiveTask {

    public CertPinTask(SignetCossApiActivity activity, String msspId, String pin) {
        // An empty challenge goes to signinit; batchSign uses the challenge id the server returns,
        // not this value.
        super(activity, msspId, "");
        // The PIN is set before start, so a non-empty PIN skips the keyboard and an empty one
        // still prompts.
        this.pin = pin;
    }

    @Override
    protected void signed(String signature, String cert) {
        CossBatchSignRequest req = new CossBatchSignRequest();
        req.setAccessToken(accessToken);
        req.setChalPinId(challengeId);
        // The intent must carry extras; if the key is absent, the list sent is null.
        req.setSignJobList(activity.getIntent().getExtras().getStringArrayList("signJobList"));
        ServerClient.postJson(activity, "/mobile/v1/batchSign", req, CossBatchSignResponse.class,
                new ValueCallback<CossBatchSignResponse>() {
                    @Override
                    public void onData(CossBatchSignResponse value) {
                        // A non-200 status ends through the inherited fail, which keeps the cert
                        // state flag.
                        if (value.getStatus() != 200) {
                            fail(String.valueOf(value.getStatus()), value.getMessage());
                            return;
                        }
                        CossBatchSignResult result = new CossBatchSignResult();
                        result.setErrCode("0x00000000");
                        result.setErrMsg("成功");
                        if (certStateFlag) {
                            result.setCertState("0x82400001");
                        }
                        result.setSignatureList(value.getData().getSignDataList());
                        // The PIN, whether preset or typed, is returned so the caller can reuse
                        // it.
                        result.setPin(pin);
                        activity.finishWithObject(result);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        fail(code, msg);
                    }
                });
    }
}
