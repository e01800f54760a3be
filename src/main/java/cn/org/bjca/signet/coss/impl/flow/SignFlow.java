/*
 * Completes a signing job on the device. begin runs an automatic login, initSign resolves the job
 * id from its raw content and posts signinit, and ensurePin gets the PIN by keyboard or
 * fingerprint. performSign then signs with the stored random and certificate and posts signfinish,
 * and returnResult hands the result to the activity. The PIN, job id, access token and
 * certificate-state flag are shared through fields set along this chain. Failures after login go
 * through reportFailure, which finishes the activity together with the certificate-state flag.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.CossQRContent;
import cn.org.bjca.signet.coss.impl.bean.CossQrIdContent;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignFinishResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitData;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossSignInitResponse;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.StatusCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.utils.CryptoUtil;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.FingerprintHelper;
import cn.org.bjca.signet.coss.impl.utils.HashUtil;
import cn.org.bjca.signet.coss.impl.utils.JsonUtils;
import cn.org.bjca.signet.coss.impl.utils.KeyboardUtils;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

public class SignFlow {

    private String pin;
    private String msspId;
    /**
     * Holds the raw job content until initSign replaces it with the parsed id.
     */
    private String signJobId;
    /**
     * Token from the login callback, used only for signinit; signfinish uses the stored _TOKEN
     * instead.
     */
    private String accessToken;
    /**
     * Set from the login status. When true, failures carry it and successful results get certState
     * "0x82400001".
     */
    private boolean certStateFlag = false;

    private String appId;
    private String deviceId;
    private UserInfoStore configStore;
    private SignetCossApiActivity activity;


    public SignFlow(SignetCossApiActivity activity, String msspId, String signJob, String pin) {
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
        this.signJobId = signJob;
        this.pin = pin;
        appId = CossApiCore.getInstance().getAppId();
        configStore = UserInfoStore.getInstance(activity);
        try {
            // On failure the activity is finished with an error, though the constructor itself
            // still returns normally.
            deviceId = DeviceInfo.getImeiConfig(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            activity.finishWithError("0x12200000", e.getMessage());
        }

    }

    /**
     * A preset PIN signs at once. Otherwise an empty _FINGER_IV opens the keyboard, and a
     * non-empty one tries fingerprint entry first.
     */
    private void ensurePin(final CossSignInitData initData) {
        if (TextUtils.isEmpty(pin)) {
            activity.hideProgress();
            String isInputFinger = configStore.getUserField(msspId, appId, "_FINGER_IV");
            if (TextUtils.isEmpty(isInputFinger)) {//没有指纹记录
                KeyboardUtils.showKeyboard(activity, new KeyboardUtils.KeyboardCallback() {
                    @Override
                    public void onKeyCode(String value) {
                        pin = value;
                        performSign(initData);
                    }

                    @Override
                    public void onCancel() {
                        reportFailure("0x11000001", "用户取消操作");
                    }
                });
            } else {
                // Each callback acts as its code says: onStart reports cancellation, onStop falls
                // back to the keyboard, onProgress supplies the PIN, and onMessage reports an
                // error.
                FingerprintHelper.startFingerprintAuth(activity, msspId, new StatusCallback() {
                    @Override
                    public void onStart() {
                        reportFailure("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onStop() {
                        KeyboardUtils.showKeyboard(activity, new KeyboardUtils.KeyboardCallback() {
                            @Override
                            public void onKeyCode(String value) {
                                pin = value;
                                performSign(initData);
                            }

                            @Override
                            public void onCancel() {
                                reportFailure("0x11000001", "用户取消操作");
                            }
                        });
                    }

                    @Override
                    public void onProgress(String progress) {
                        pin = progress;
                        performSign(initData);
                    }

                    @Override
                    public void onMessage(String message) {
                        reportFailure("0x12200000", message);
                    }
                });
            }
        } else {
            performSign(initData);
        }
    }

    /**
     * Passes certStateFlag so the activity can report certificate state even when signing fails.
     */
    private void reportFailure(String code, String msg) {
        activity.finishWithCertState(code, msg, certStateFlag);
    }

    /**
     * Fills the success fields; certState is left unset unless certStateFlag is true.
     */
    private void fillResult(String signature, final String cert, final CossSignResult result) {
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        if (certStateFlag) {
            result.setCertState("0x82400001");
        }
        result.setCert(cert);
        result.setSignature(signature);
        result.setSignId(signJobId);
    }

    private void performSign(final CossSignInitData initData) {
        activity.showProgress();
        // An upper-cased substring check picks the keys: RSA wins over SM2, and with neither both
        // keys stay empty. A signType of "AUTH" selects AUTH keys and any other value SIGN keys,
        // so "sm2" with "SIGN" reads _SM2_SIGN_CERT and _SM2_SIGN_RANDOM.
        String algoPolicy = initData.getAlgoPolicy().toUpperCase().trim();
        boolean isAuth = "AUTH".equalsIgnoreCase(initData.getSignType());
        String certKey = "", randomKey = "";
        if (algoPolicy.contains("RSA")) {
            certKey = isAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
            randomKey = isAuth ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
        } else if (algoPolicy.contains("SM2")) {
            certKey = isAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
            randomKey = isAuth ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
        }
        // The certificate is read once and used both for CLEAR_DATA hashing and in the returned
        // result.
        final String cert = configStore.getUserField(msspId, appId, certKey);
        byte[] randomA = Base64.decode(configStore.getUserField(msspId, appId, randomKey), Base64.NO_WRAP);
        byte[] hash = Base64.decode(initData.getData(), Base64.NO_WRAP);
        byte[] signParam = Base64.decode(initData.getSignParame(), Base64.NO_WRAP);

        String sign;
        // The version is read at signing time, so a key raised to "2" after a certificate download
        // is hashed with "2".
        try {
            // 选择算法版本
            String algoVersion = configStore.getUserField(msspId, appId, "_ALGO_VERSION");
            //进行PIN哈希
            byte[] h = CryptoUtil.hashByVersion(deviceId.getBytes(), randomA, pin.getBytes(), algoVersion);
            // CLEAR_DATA means the job carries raw data, which is hashed with the certificate
            // first; for other types the data is used directly as the digest.
            if ("CLEAR_DATA".equalsIgnoreCase(initData.getDataType())) {
                hash = HashUtil.hashWithCert(cert, hash);
            }
            byte[][] sigs = CryptoUtil.serverSemSign2(signParam, h, hash);

            //拼接签名
            String R = Base64.encodeToString(sigs[0], Base64.NO_WRAP);
            String L = Base64.encodeToString(sigs[1], Base64.NO_WRAP);
            String B = Base64.encodeToString(sigs[2], Base64.NO_WRAP);
            // The three Base64 parts joined by semicolons form the client signature.
            sign = R + ";" + L + ";" + B;
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure("0x12200000", e.getMessage());
            return;
        }

        // 提交签名
        CossSignFinishRequest signFinishRequest = new CossSignFinishRequest();
        // signfinish authenticates with the stored _TOKEN, not the login token used for signinit.
        signFinishRequest.setAccessToken(configStore.getUserField(msspId, appId, "_TOKEN"));
        signFinishRequest.setClientSignature(sign);
        signFinishRequest.setSignJobId(signJobId);

        ServerClient.postJson(activity, "/mobile/v1/signfinish", signFinishRequest, CossSignFinishResponse.class, new ValueCallback<CossSignFinishResponse>() {
            @Override
            public void onData(CossSignFinishResponse value) {
                final int code = value.getStatus();
                if (code == 200) {
                    String sig = value.getData().getSignature();
                    // The server's final signature and the local certificate go back to the
                    // caller.
                    returnResult(sig, cert);
                } else {
                    reportFailure(String.valueOf(code), value.getMessage());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                reportFailure(errCode, errMsg);
            }
        });
    }

    /**
     * Resolves the job id, then posts signinit with the login token and, when non-empty, a Base64
     * image. A successful response carries the algorithm, data and signing parameter that
     * performSign needs.
     */
    private void initSign(String image) {
        final CossSignInitRequest signInitRequest = new CossSignInitRequest();
        // The parsed id overwrites the field, so fillResult later reports it as signId.
        signJobId = parseSignJobId(signJobId);
        // parseSignJobId returns an empty string when decoding fails, and that case ends here with
        // a format error.
        if (TextUtils.isEmpty(signJobId)) {
            reportFailure("0x12200001", "参数异常：签名任务ID格式错误");
            return;
        }
        signInitRequest.setSignJobId(signJobId);
        signInitRequest.setAccessToken(accessToken);
        if (!TextUtils.isEmpty(image))
            signInitRequest.setImage(image);

        ServerClient.postJson(activity, "/mobile/v1/signinit", signInitRequest, CossSignInitResponse.class, new ValueCallback<CossSignInitResponse>() {
            @Override
            public void onData(CossSignInitResponse value) {
                final int code = value.getStatus();
                if (code == 200) {
                    CossSignInitData data = value.getData();
                    ensurePin(data);
                } else {
                    reportFailure(String.valueOf(code), value.getMessage());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                reportFailure(errCode, errMsg);
            }
        });
    }

    /**
     * Request codes 5, 7 and 19 from the launching intent get a CossSignPinResult that also
     * carries the PIN; every other code gets a plain CossSignResult.
     */
    private void returnResult(String sig, String cert) {
        Bundle bundle = activity.getIntent().getExtras();
        int reqCode = bundle.getInt("reqCode");
        CossSignResult r;
        if (reqCode == 5
                || reqCode == 7
                || reqCode == 19) {
            CossSignPinResult sr = new CossSignPinResult();
            fillResult(sig, cert, sr);
            r = sr;
            sr.setPin(pin);
        } else { // 不带PIN码
            r = new CossSignResult();
            fillResult(sig, cert, r);
        }

        activity.finishWithObject(r);
    }


    /**
     * Content starting with "SD_" passes unchanged. Otherwise, content that parses as
     * CossQRContent is replaced by its getO() value, and the result goes through xorDecodeBase64.
     * Decoded text that parses as CossQrIdContent yields its data, and other decoded text is used
     * as is. A null decode yields "", which initSign rejects.
     */
    private String parseSignJobId(String content) {
        if (!content.startsWith("SD_")) {
            CossQRContent cossQRContent = JsonUtils.fromJson(content, CossQRContent.class);
            if (cossQRContent != null)
                content = cossQRContent.getO();
            String decodeOpt = CryptoUtil.xorDecodeBase64(content);
            if (decodeOpt != null) {
                CossQrIdContent cossQrIdContent = JsonUtils.fromJson(decodeOpt, CossQrIdContent.class);
                if (cossQrIdContent != null) {
                    content = cossQrIdContent.getData();
                } else {
                    content = decodeOpt;
                }
            } else {
                content = "";
            }
        }
        return content;
    }

    /**
     * Starts with an automatic login. Only onStatusChanged continues toward signing; the other two
     * outcomes finish the activity.
     */
    public void begin() {
        AutoLoginTask autoLoginTask = new AutoLoginTask(activity, msspId, new MessageCallback() {
            @Override
            public void onAuthResult(String certState, String certAccessTocken) {
                activity.finishWithCertStatus(certState, certAccessTocken);
            }

            @Override
            public void onWarning(String code, String msg) {
                activity.finishWithError(code, msg);
            }

            @Override
            public void onStatusChanged(boolean status, String certAccessToken) {
                // Login status and token are saved before branching, so both the seal path and
                // initSign can use them.
                certStateFlag = status;
                accessToken = certAccessToken;

                // 使用签名印章接口
                if (activity.reqCode == 7) {
                    // Request code 7 hands off to the seal API and stops here; in this class,
                    // initSign is then reached only through beginWithImage.
                    activity.hideProgress();
                    activity.invokeSealApi("");
                    return;
                }

                //签名认证类型请求
                initSign("");
            }
        });
        autoLoginTask.start();
    }

    /**
     * Entry point after the seal path: shows progress and posts signinit with the given image,
     * reusing the token saved during login.
     */
    public void beginWithImage(String imageBase64) {
        activity.showProgress();
        initSign(imageBase64);
    }
}
