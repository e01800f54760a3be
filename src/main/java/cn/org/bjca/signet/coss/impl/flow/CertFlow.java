/*
 * Re-issues certificates for a user who already holds a key, through four server calls chained by
 * callbacks. authenticate posts device and key info, ensurePin obtains the PIN by keyboard or
 * fingerprint, and confirmSign signs the returned job and posts it to signConfirm. genKey then
 * posts one client public point per coordinated policy, and requestCert signs each returned
 * parameter set and posts it to reqcert before storeCerts saves the results. The PIN, device id
 * and policy list are shared through fields, while the random bytes made in genKey travel by map
 * to requestCert and storeCerts. Results reach the caller through the ConfirmCallback:
 * onResultCode for errors and cancellation, onAgree once certificates are stored.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationData;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.AuthenticationResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CertPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.ConfirmRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyData;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyParams;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeData;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeResponse;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.callback.ConfirmCallback;
import cn.org.bjca.signet.coss.impl.callback.StatusCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.utils.CryptoUtil;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.FingerprintHelper;
import cn.org.bjca.signet.coss.impl.utils.HashUtil;
import cn.org.bjca.signet.coss.impl.utils.JsonUtils;
import cn.org.bjca.signet.coss.impl.utils.KeyboardUtils;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertFlow {


    /**
     * Certificate policies parsed from the signConfirm response. genKey and storeCerts both
     * iterate it, so confirmSign must set it before either runs.
     */
    private ArrayList<CertPolicy> certPolicies;

    private String msspId;
    /**
     * PIN given by the caller or filled in later by ensurePin; its bytes feed every hash in
     * confirmSign, genKey and requestCert.
     */
    private String pin;
    private String appId;
    /**
     * Device identifier from DeviceInfo.getImeiConfig, sent in authenticate and mixed into every
     * PIN hash.
     */
    private String imei;
    private UserInfoStore configStore;
    private SignetCossApiActivity activity;
    private ConfirmCallback resultCallback;

    /**
     * Algorithm version read once from the user store at construction. confirmSign hashes with it,
     * and storeCerts raises the stored value from "1" to "2" without changing this field.
     */
    private final String algoVersion;


    public CertFlow(SignetCossApiActivity activity, String msspId,
                    String pin, final ConfirmCallback resultCallback) {
        // Progress is shown before the first request; ensurePin hides it while waiting for input,
        // and confirmSign shows it again.
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
        this.pin = pin;
        this.resultCallback = resultCallback;
        appId = CossApiCore.getInstance().getAppId();
        configStore = UserInfoStore.getInstance(activity);
        algoVersion = configStore.getUserField(msspId, appId, "_ALGO_VERSION");
        try {
            // If the device id cannot be read, the error is reported through the callback, but
            // construction still completes with imei unset.
            imei = DeviceInfo.getImeiConfig(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            resultCallback.onResultCode("0x12200000", e.getMessage());
        }
    }

    /**
     * 预先输入PIN或者指纹
     */
    private void ensurePin(final AuthenticationData authData) {
        // A non-empty PIN from the constructor skips all prompting and goes straight to
        // confirmSign.
        if (TextUtils.isEmpty(pin)) {
            activity.hideProgress();
            // A non-empty _FINGER_IV field for this user selects fingerprint entry; an empty one
            // opens the keyboard directly.
            String isInputFinger = configStore.getUserField(msspId, appId, "_FINGER_IV");
            if (TextUtils.isEmpty(isInputFinger)) {
                KeyboardUtils.showKeyboard(activity, new KeyboardUtils.KeyboardCallback() {
                    @Override
                    public void onKeyCode(String value) {
                        pin = value;
                        confirmSign(authData);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the keyboard ends the flow with the cancel code and the
                        // message "user cancelled the operation".
                        resultCallback.onResultCode("0x11000001", "用户取消操作");
                    }
                });
            } else {
                // Each StatusCallback method acts as its code says, not as its name suggests:
                // onStart reports cancellation, onStop falls back to the keyboard, onProgress
                // takes its argument as the PIN, and onMessage reports an error.
                FingerprintHelper.startFingerprintAuth(activity, msspId, new StatusCallback() {
                    @Override
                    public void onStart() {
                        resultCallback.onResultCode("0x11000001", "用户取消操作");
                    }

                    @Override
                    public void onStop() {
                        KeyboardUtils.showKeyboard(activity, new KeyboardUtils.KeyboardCallback() {
                            @Override
                            public void onKeyCode(String value) {
                                pin = value;
                                confirmSign(authData);
                            }

                            @Override
                            public void onCancel() {
                                resultCallback.onResultCode("0x11000001", "用户取消操作");
                            }
                        });
                    }

                    @Override
                    public void onProgress(String progress) {
                        // The string passed here replaces the PIN used in every later hash.
                        pin = progress;
                        confirmSign(authData);
                    }

                    @Override
                    public void onMessage(String message) {
                        resultCallback.onResultCode("0x12200000", message);
                    }
                });
            }
        } else {
            confirmSign(authData);
        }
    }

    /**
     * Signs each parameter set from the genkey response and posts them to reqcert. randomMap must
     * hold the bytes genKey made under each returned id, because the hash is rebuilt from imei,
     * that random and the PIN with version "2", the same inputs genKey used for the public point.
     */
    private void requestCert(final String accessToken, final HashMap<String, byte[]> randomMap,
                             final GenKeyData genKeyData) {
        List<GenKeyParams> genKeyParamList = JsonUtils.fromJsonArray(genKeyData.getData(), GenKeyParams.class);
        try {
            for (GenKeyParams genKeyParams : genKeyParamList) {

                //计算哈希
                byte[] h = CryptoUtil.hashByVersion(imei.getBytes(), randomMap.get(genKeyParams.getId()), pin.getBytes(),
                        "2");

                // serverSemSign2 takes the server's signing parameter, the PIN hash and the
                // server-supplied hash, and returns three byte arrays; all three go into the
                // client signature.
                byte[][] sigs = CryptoUtil.serverSemSign2(Base64.decode(genKeyParams.getSignParam(), Base64.NO_WRAP),
                        h, Base64.decode(genKeyParams.getHash(), Base64.NO_WRAP));
                //拼接签名
                String R = Base64.encodeToString(sigs[0], Base64.NO_WRAP);
                String L = Base64.encodeToString(sigs[1], Base64.NO_WRAP);
                String B = Base64.encodeToString(sigs[2], Base64.NO_WRAP);
                // The client signature is the three parts in Base64 without line wraps, joined by
                // semicolons, as in "R;L;B".
                String sign = R + ";" + L + ";" + B;
                genKeyParams.setClientSign(sign);
            }
        } catch (Exception e) {
            // A failure on any entry aborts before posting, so the server is never sent a partly
            // signed list.
            e.printStackTrace();
            resultCallback.onResultCode("0x12200000", e.getMessage());
            return;
        }

        final CossGenKeyRequest certRequest = new CossGenKeyRequest();
        // The same parameter objects go back with clientSign filled in, serialized as a JSON
        // array.
        certRequest.setData(JsonUtils.toJson(genKeyParamList));
        certRequest.setAccessToken(accessToken);

        ServerClient.postJson(activity, "/mobile/v1/reqcert", certRequest, CossGenKeyResponse.class, new ValueCallback<CossGenKeyResponse>() {
            @Override
            public void onData(CossGenKeyResponse value) {
                final int code = value.getStatus();
                if (code == 200) {
                    GenKeyData data = value.getData();
                    String data1 = data.getData();
                    List<GenKeyParams> params = JsonUtils.fromJsonArray(data1, GenKeyParams.class);
                    // An empty list with status 200 is reported as "server returned abnormal data"
                    // and nothing is stored.
                    if (params.size() > 0) {
                        // The key id passed on comes from the earlier genkey response, not from
                        // this one.
                        try {
                            // 解析并存储证书
                            storeCerts(params, genKeyData.getKeyId(), randomMap);
                        }
                        catch (CossException ex) {
                            ex.printStackTrace();
                            resultCallback.onResultCode("0x12200000", ex.getMessage());
                        }
                    } else {
                        resultCallback.onResultCode("0x12200000", "服务端返回数据异常");
                    }
                } else {
                    // For a non-200 status, the server's code and message are passed through
                    // unchanged.
                    resultCallback.onResultCode(String.valueOf(code), value.getMessage());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                resultCallback.onResultCode(errCode, errMsg);
            }
        });
    }

    /**
     * Saves each returned certificate and its matching random under keys chosen from its policy,
     * then tells the caller through onAgree whether any certificate is still pending. Only
     * parameters whose id matches a policy are stored; any others are ignored.
     */
    private void storeCerts(List<GenKeyParams> params, String keyId,
                            HashMap<String, byte[]> randomMap) throws CossException {
        boolean isWaiting = false;
        for (GenKeyParams param : params) {
            for (CertPolicy certPolicy : certPolicies) {
                if (certPolicy.getId().equals(param.getId())) {
                    // An algoPolicy of "SM2" (any case) picks SM2 keys and anything else picks RSA
                    // keys. A signType of "SIGN" picks SIGN keys and anything else picks AUTH
                    // keys, so SM2 with "auth" stores under _SM2_AUTH_CERT and _SM2_AUTH_RANDOM.
                    boolean isSm2 = "SM2".equalsIgnoreCase(certPolicy.getAlgoPolicy());
                    boolean isSign = "SIGN".equalsIgnoreCase(certPolicy.getSignType());
                    String randomKey;
                    String certKey;
                    if (isSm2) {
                        randomKey = isSign ? "_SM2_SIGN_RANDOM" : "_SM2_AUTH_RANDOM";
                        certKey = isSign ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                    }
                    else {
                        randomKey = isSign ? "_RSA_SIGN_RANDOM" : "_RSA_AUTH_RANDOM";
                        certKey = isSign ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                    }
                    String cert = param.getCert();
                    String certStatus = param.getCertStatus();
                    //如果证书字段为空或者证书处于等待态 则令cert为空
                    if (TextUtils.isEmpty(cert) || "WAITING".equals(certStatus)) {cert = "";isWaiting = true;}
                    // A pending certificate is stored as an empty string, so later reads find no
                    // certificate, and isWaiting makes the final callback report the pending
                    // state.
                    configStore.updateUserField(msspId, appId, certKey, cert);
                    // The random saved here is the one genKey used for this policy. Signing later
                    // rebuilds the PIN hash from it, so it must stay paired with the certificate
                    // stored beside it.
                    String cRand = Base64.encodeToString(randomMap.get(certPolicy.getId()), Base64.NO_WRAP);
                    configStore.updateUserField(msspId, appId, randomKey, cRand);
                    // _KEY_ID is written once per matched entry, always with the same keyId.
                    configStore.updateUserField(msspId, appId, "_KEY_ID", keyId);
                }
            }
        }
        // 算法版本为1时，取证后更新为2
        if ("1".equals(algoVersion)) {
            // The new keys were made with version "2" hashes in genKey and requestCert, so a
            // stored version of "1" is raised to match.
            configStore.updateUserField(msspId, appId, "_ALGO_VERSION", "2");
        }
        if (isWaiting) {
            // The waiting flag is kept in preferences per msspId, so it outlives this flow;
            // onAgree(true) tells the caller at least one certificate is pending.
            PreferenceStore.saveBoolean(activity, "isWaiting_" + msspId, true);
            resultCallback.onAgree(true);
        } else {
            resultCallback.onAgree(false);
        }
    }

    /**
     * Signs the job returned by authenticate using the user's stored random and posts it to
     * signConfirm. On success it takes the policy list and access token from the response and
     * starts genKey.
     */
    private void confirmSign(final AuthenticationData data) {
        activity.showProgress();
        //找到对应的签名算法类型
        final String algoPolicy = data.getAlgoPolicy().toUpperCase().trim();
        final boolean isAuth = "AUTH".equalsIgnoreCase(data.getSignType());
        String certKey = "", randomKey = "";
        if (algoPolicy.contains("RSA")) {
            certKey = isAuth ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
            randomKey = isAuth ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
        } else if (algoPolicy.contains("SM2")) {
            certKey = isAuth ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
            randomKey = isAuth ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
        }
        String randomB = configStore.getUserField(msspId, appId, randomKey);
        // The stored random is Base64 without wraps, as storeCerts wrote it.
        byte[] r = Base64.decode(randomB, Base64.NO_WRAP);

        byte[] hash = Base64.decode(data.getWaitSignJobHash(), Base64.NO_WRAP);
        byte[] signParam = Base64.decode(data.getSignParame(), Base64.NO_WRAP);
        String sign;
        try {
            //计算哈希
            byte[] h = CryptoUtil.hashByVersion(imei.getBytes(), r, pin.getBytes(), algoVersion);
            // For CLEAR_DATA the server value is raw data, so it is first hashed with the stored
            // certificate; for other types it is used directly as the digest.
            if ("CLEAR_DATA".equalsIgnoreCase(data.getDataType())) {
                hash = HashUtil.hashWithCert(configStore.getUserField(msspId, appId, certKey), hash);
            }
            byte[][] sigs = CryptoUtil.serverSemSign2(signParam, h, hash);
            //拼接签名
            String R = Base64.encodeToString(sigs[0], Base64.NO_WRAP);
            String S = Base64.encodeToString(sigs[1], Base64.NO_WRAP);
            String Bi = Base64.encodeToString(sigs[2], Base64.NO_WRAP);
            // Same semicolon-joined, three-part format as in requestCert.
            sign = R + ";" + S + ";" + Bi;
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onResultCode("0x12200000", e.getMessage());
            return;
        }

        ConfirmRequest confirmRequest = new ConfirmRequest();
        // The key id stored by an earlier certificate download identifies the key that signed.
        confirmRequest.setKeyId(configStore.getUserField(msspId, appId, "_KEY_ID"));
        confirmRequest.setSignature(sign);
        confirmRequest.setSignJobId(data.getSignJobId());
        confirmRequest.setVersion("2.0");

        ServerClient.postJson(activity, "/mobile/v1/signConfirm", confirmRequest, RegWithAuthCodeResponse.class, new ValueCallback<RegWithAuthCodeResponse>() {
            @Override
            public void onData(RegWithAuthCodeResponse value) {
                final int code = value.getStatus();
                if (code == 200) {
                    RegWithAuthCodeData registerData = value.getData();
                    String policyStr = registerData.getPolicy();
                    CossAppPolicy policy = JsonUtils.fromJson(policyStr, CossAppPolicy.class);
                    // certPolicies is set here, before genKey reads it and before storeCerts later
                    // matches against it.
                    certPolicies = policy.getCertPolicys();
                    //调用取证
                    genKey(registerData.getAccessToken());
                } else {
                    resultCallback.onResultCode(String.valueOf(code), value.getMessage());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                resultCallback.onResultCode(errCode, errMsg);
            }
        });
    }


    /**
     * Starts the flow by posting the device, app and stored key id to authentication. On status
     * 200 it moves to PIN entry with the returned sign job.
     */
    public void authenticate() {
        AuthenticationRequest authenticationRequest = new AuthenticationRequest();
        authenticationRequest.setMsspId(msspId);
        authenticationRequest.setKeyId(configStore.getUserField(msspId, appId, "_KEY_ID"));
        authenticationRequest.setImei(imei);
        authenticationRequest.setOsVersion(DeviceInfo.getOsVersion());
        authenticationRequest.setAppVersion("1.0");
        authenticationRequest.setDeviceName(DeviceInfo.getDeviceModel());
        authenticationRequest.setAppId(appId);
        ServerClient.postJson(activity, "/mobile/v1/authentication", authenticationRequest, AuthenticationResponse.class, new ValueCallback<AuthenticationResponse>() {
            @Override
            public void onData(AuthenticationResponse value) {
                final int code = value.getStatus();
                if (code == 200) {
                    AuthenticationData data = value.getData();
                    //开始PIN校验
                    ensurePin(data);
                } else if (code == 89004041) {
                    // Status 89004041 is reported with a fixed message, saying the certificate
                    // expired more than a month ago and must be downloaded again, in place of the
                    // server's message.
                    resultCallback.onResultCode(String.valueOf(code), "证书过期超过一个月，请去重新下载证书");
                } else {
                    resultCallback.onResultCode(String.valueOf(code), value.getMessage());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                resultCallback.onResultCode(errCode, errMsg);
            }
        });
    }

    /**
     * Makes one random and one public point for each policy whose certGenType is "COORDINATION"
     * (any case) and posts them to genkey; on status 200, requestCert continues with the same
     * token and randoms. Other policy types are skipped, and if none qualify an empty list is
     * still posted.
     */
    public void genKey(String accessToken) {
        final HashMap<String, byte[]> randomMap = new HashMap<>();
        final CossGenKeyRequest certRequest = new CossGenKeyRequest();
        List<GenKeyParams> genKeyParamList = new ArrayList<>();
        try {
            for (CertPolicy certPolicy : certPolicies) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    GenKeyParams genKeyParams = new GenKeyParams();
                    genKeyParams.setId(certPolicy.getId());
                    //生成随机数
                    byte[] randomA = CryptoUtil.randomBytes(32);
                    randomMap.put(certPolicy.getId(), randomA);
                    //进行PIN哈希
                    byte[] h = CryptoUtil.hashByVersion(imei.getBytes(), randomA, pin.getBytes(), "2");
                    // 计算公钥点
                    byte[] P = CryptoUtil.sm2PublicKeyPoint(h);
                    genKeyParams.setClientSecret(Base64.encodeToString(P, Base64.NO_WRAP));

                    genKeyParamList.add(genKeyParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onResultCode("0x12200000", e.getMessage());
            return;
        }

        certRequest.setData(JsonUtils.toJson(genKeyParamList));
        certRequest.setAccessToken(accessToken);

        ServerClient.postJson(activity, "/mobile/v1/genkey", certRequest, CossGenKeyResponse.class, new ValueCallback<CossGenKeyResponse>() {
            @Override
            public void onData(CossGenKeyResponse value) {
                final int code = value.getStatus();
                if (code == 200) {
                    GenKeyData data = value.getData();
                    // randomMap is passed on because requestCert needs each policy's random to
                    // rebuild the hash.
                    requestCert(accessToken, randomMap, data);
                } else {
                    resultCallback.onResultCode(String.valueOf(code), value.getMessage());
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                resultCallback.onResultCode(errCode, errMsg);
            }
        });
    }
}
