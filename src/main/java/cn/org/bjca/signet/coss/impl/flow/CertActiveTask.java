/*
 * Runs a challenge co-signature as a chain of asynchronous steps. Auto-login yields a token and a
 * cert state, and signinit yields a challenge. The PIN, preset or typed on the keyboard, then
 * derives a key share that co-signs the challenge, and signfinish returns the final signature.
 * Each path ends in signed, fail or authFailed, which subclasses override to reuse the chain for
 * other results. Fields written in one step (accessToken, challengeId, pin, certStateFlag) are
 * read by later steps, so each instance carries one run.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.ChallengePinData;
import cn.org.bjca.signet.coss.impl.bean.protocol.ChallengePinResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitRequest;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.utils.CryptoUtil;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.HashUtil;
import cn.org.bjca.signet.coss.impl.utils.KeyboardUtils;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

/**
 * Challenge signing (request codes 8 and 9): after auto-login signinit hands out a challenge for
 * the given value, the user's PIN co-signs it and signfinish returns the signature. Code 9 also
 * returns the PIN. CertPinTask and PinVerifier go on from the same signed challenge.
 */
public class CertActiveTask {
    protected SignetCossApiActivity activity;
    protected String msspId;
    /**
     * Subclasses preset this before start; when it is empty, the keyboard asks for it.
     */
    protected String pin;
    /**
     * Holds the chalPinId from signinit; it is sent as signJobId to signfinish and returned as
     * signId.
     */
    protected String challengeId;
    /**
     * Token from auto-login, sent with every server request.
     */
    protected String accessToken;
    /**
     * Status from auto-login: when true, results carry cert state 0x82400001, and fail passes it
     * to the activity.
     */
    protected boolean certStateFlag = false;
    /**
     * Sent to signinit as the sign job id; subclasses pass an empty string.
     */
    private String challenge;
    private String appId;
    private UserInfoStore store;

    public CertActiveTask(SignetCossApiActivity activity, String msspId, String challenge) {
        // Progress shows from construction; requestChallenge hides it only while the keyboard is
        // up.
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
        this.challenge = challenge;
        appId = CossApiCore.getInstance().getAppId();
        store = UserInfoStore.getInstance(activity);
    }

    public void start() {
        new AutoLoginTask(activity, msspId, new MessageCallback() {
            @Override
            public void onWarning(String code, String msg) {
                fail(code, msg);
            }

            @Override
            public void onStatusChanged(boolean status, String token) {
                // Token and state must be stored before requestChallenge, which reads them.
                certStateFlag = status;
                accessToken = token;
                requestChallenge();
            }

            @Override
            public void onAuthResult(String code, String msg) {
                authFailed(code, msg);
            }
        }).start();
    }

    private void requestChallenge() {
        CossSignInitRequest req = new CossSignInitRequest();
        req.setAccessToken(accessToken);
        // The caller's challenge goes out as the sign job id, and signinit answers with a separate
        // chalPinId.
        req.setSignJobId(challenge);
        ServerClient.postJson(activity, "/mobile/v1/signinit", req, ChallengePinResponse.class,
                new ValueCallback<ChallengePinResponse>() {
                    @Override
                    public void onData(ChallengePinResponse value) {
                        // Any non-200 status ends the run, with that status as the error code.
                        if (value.getStatus() != 200) {
                            fail(String.valueOf(value.getStatus()), value.getMessage());
                            return;
                        }
                        final ChallengePinData data = value.getData();
                        challengeId = data.getChalPinId();
                        // A preset PIN skips the keyboard; only an empty or null PIN makes the
                        // user type one.
                        if (!TextUtils.isEmpty(pin)) {
                            sign(data);
                            return;
                        }
                        // Progress is hidden while the user types and shown again once a PIN
                        // arrives.
                        activity.hideProgress();
                        KeyboardUtils.showKeyboard(activity, new KeyboardUtils.KeyboardCallback() {
                            @Override
                            public void onKeyCode(String keyCode) {
                                pin = keyCode;
                                activity.showProgress();
                                sign(data);
                            }

                            @Override
                            public void onCancel() {
                                fail("0x11000001", "用户取消操作");
                            }
                        });
                    }

                    @Override
                    public void onError(String code, String msg) {
                        fail(code, msg);
                    }
                });
    }

    /**
     * Same key share as SignFlow.performSign: stored random, device id and PIN, by the stored
     * algorithm version.
     */
    private void sign(ChallengePinData data) {
        // Two tests pick one of four stored key sets. Any policy without "RSA" counts as SM2, and
        // any signType other than AUTH counts as SIGN. For example, policy "sm2" with signType
        // "SIGN" gives "_SM2_SIGN", so the fields read are "_SM2_SIGN_CERT" and
        // "_SM2_SIGN_RANDOM".
        String type = data.getAlgoPolicy().toUpperCase().contains("RSA") ? "_RSA" : "_SM2";
        type += "AUTH".equalsIgnoreCase(data.getSignType()) ? "_AUTH" : "_SIGN";
        final String cert = store.getUserField(msspId, appId, type + "_CERT");
        String sign;
        try {
            // The client key share h mixes the device id, the stored random and the PIN; the
            // stored algorithm version chooses how.
            byte[] random = Base64.decode(store.getUserField(msspId, appId, type + "_RANDOM"), Base64.NO_WRAP);
            byte[] h = CryptoUtil.hashByVersion(DeviceInfo.getImeiConfig(activity).getBytes(), random,
                    pin.getBytes(), store.getUserField(msspId, appId, "_ALGO_VERSION"));
            byte[] hash = Base64.decode(data.getData(), Base64.NO_WRAP);
            // CLEAR_DATA arrives as plain data and is hashed with the certificate first; any other
            // data type is used as decoded.
            if ("CLEAR_DATA".equalsIgnoreCase(data.getDataType())) {
                hash = HashUtil.hashWithCert(cert, hash);
            }
            // The server's sign parameters, the key share and the digest yield three parts, which
            // are sent Base64-encoded and joined with ';'.
            byte[][] sigs = CryptoUtil.serverSemSign2(Base64.decode(data.getSignParame(), Base64.NO_WRAP), h, hash);
            sign = Base64.encodeToString(sigs[0], Base64.NO_WRAP) + ";"
                    + Base64.encodeToString(sigs[1], Base64.NO_WRAP) + ";"
                    + Base64.encodeToString(sigs[2], Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any error in key lookup, decoding or signing ends the run here, and signfinish is
            // not called.
            fail("0x12200000", e.getMessage());
            return;
        }
        CossSignFinishRequest req = new CossSignFinishRequest();
        req.setAccessToken(accessToken);
        // signfinish is keyed by the challenge id from signinit, not by the caller's challenge.
        req.setSignJobId(challengeId);
        req.setClientSignature(sign);
        ServerClient.postJson(activity, "/mobile/v1/signfinish", req, CossSignFinishResponse.class,
                new ValueCallback<CossSignFinishResponse>() {
                    @Override
                    public void onData(CossSignFinishResponse value) {
                        if (value.getStatus() == 200) {
                            // The certificate chosen for this key set is passed on for the result.
                            signed(value.getData().getSignature(), cert);
                        } else {
                            fail(String.valueOf(value.getStatus()), value.getMessage());
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        fail(code, msg);
                    }
                });
    }

    protected void signed(String signature, String cert) {
        // Only request code 9 returns the PIN; every other code gets a plain CossSignResult.
        CossSignResult result = activity.reqCode == 9 ? new CossSignPinResult() : new CossSignResult();
        if (result instanceof CossSignPinResult) {
            ((CossSignPinResult) result).setPin(pin);
        }
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        // certState is set only when auto-login reported a change; otherwise it stays unset.
        if (certStateFlag) {
            result.setCertState("0x82400001");
        }
        result.setSignature(signature);
        result.setCert(cert);
        result.setSignId(challengeId);
        activity.finishWithObject(result);
    }

    protected void fail(String code, String msg) {
        // Server and signing errors keep the cert state flag, so the caller still learns of it;
        // login failures in authFailed report without it.
        activity.finishWithCertState(code, msg, certStateFlag);
    }

    protected void authFailed(String code, String msg) {
        activity.finishWithCertStatus(code, msg);
    }
}
