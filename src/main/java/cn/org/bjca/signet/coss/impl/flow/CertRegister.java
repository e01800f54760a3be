/*
 * Registers this device for a user and obtains certificates through a coordinated key exchange
 * with the server. registerWithAuthCode or registerWithUserInfo first validates the code with
 * parseAuthCode and posts it; the response fills registerData and policyList. With a pin from the
 * constructor, the flow goes straight into generateKeys; without one it stops at showActivate
 * until the activity calls generateKeys with a password. generateKeys posts per-policy public
 * points to genkey. requestCert then signs the server's parameters and posts them to reqcert, and
 * storeCertData writes the user, certificates and secrets to UserInfoStore and finishes the
 * activity. All server calls are asynchronous, so each step starts from the previous step's
 * success callback.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.CossQRContent;
import cn.org.bjca.signet.coss.impl.bean.CossQrIdContent;
import cn.org.bjca.signet.coss.impl.bean.protocol.CertPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGenKeyResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossRegWithUserInfoRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossRegwithAuthCodeRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyData;
import cn.org.bjca.signet.coss.impl.bean.protocol.GenKeyParams;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeData;
import cn.org.bjca.signet.coss.impl.bean.protocol.RegWithAuthCodeResponse;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.utils.CryptoUtil;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;
import cn.org.bjca.signet.coss.impl.utils.JsonUtils;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertRegister {
    private boolean generateKeyAfterRegister = false;// 是否注册成功后生成密钥
    private SignetCossApiActivity activity;
    /**
     * Certificate policies parsed from the registration response. generateKeys iterates them, and
     * storeCertData matches returned items against them by id, so both need a successful
     * registration first.
     */
    private List<CertPolicy> policyList;
    /**
     * Raw code supplied by the caller; it is only used after parseAuthCode has turned it into the
     * auth code that is sent.
     */
    private String requestToken;
    private String appId;
    /**
     * Combined with imei and each policy's secret to derive keys in both genkey and reqcert;
     * generateKeys overwrites it with its argument.
     */
    private String pin;
    private String imei;
    /**
     * Set only by a 200 registration response. It supplies the access token for genkey and
     * reqcert, and the msspId, mobile and name for the stored user row.
     */
    private RegWithAuthCodeData registerData;

    /**
     * A non-empty pin selects the direct path, where registration continues into key generation. A
     * null or empty pin leaves the password to be supplied after showActivate.
     */
    public CertRegister(SignetCossApiActivity activity, String code, String pin) {
        activity.showProgress();
        this.activity = activity;
        this.requestToken = code;
        this.pin = pin;
        appId = CossApiCore.getInstance().getAppId();
        if (!TextUtils.isEmpty(pin)) {
            generateKeyAfterRegister = true;
        }
        try {
            imei = DeviceInfo.getImeiConfig(activity);
        } catch (PkiException e) {
            e.printStackTrace();
            activity.finishWithError("0x12200000", e.getMessage());
        }
    }

    /**
     * Second round of the exchange. For each item in the genkey response, it recomputes the
     * derived key from imei, the secret kvMap holds under the item's id, and the current pin. It
     * then signs with serverSemSign2 using the item's Base64-decoded sign parameter and hash, and
     * posts the updated list to reqcert. The kvMap lookup relies on the server returning the ids
     * that generateKeys sent.
     */
    private void requestCert(final HashMap<String, byte[]> kvMap, final GenKeyData genkeyData) {
        String data = genkeyData.getData();
        Type resultType = new TypeToken<List<GenKeyParams>>() {
        }.getType();
        List<GenKeyParams> list = new Gson().fromJson(data, resultType);
        try {
            for (GenKeyParams item : list) {
                // algo_version = 2
                byte[] algoKey = CryptoUtil.hashByVersion(imei.getBytes(), kvMap.get(item.getId()), pin.getBytes(), "2");
                byte[][] clientSigns = CryptoUtil.serverSemSign2(
                        Base64.decode(item.getSignParam(), Base64.NO_WRAP),
                        algoKey,
                        Base64.decode(item.getHash(), Base64.NO_WRAP));
                // The three signature parts are Base64-encoded and joined with semicolons, so
                // parts P0, P1 and P2 become "P0;P1;P2" in the item's clientSign.
                String clientSign = Base64.encodeToString(clientSigns[0], Base64.NO_WRAP) + ";"
                        + Base64.encodeToString(clientSigns[1], Base64.NO_WRAP) + ";"
                        + Base64.encodeToString(clientSigns[2], Base64.NO_WRAP);
                item.setClientSign(clientSign);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.finishWithError("0x12200000", e.getMessage());
            return;
        }
        // data组装处理    reqcert
        String dataStr = JsonUtils.toJson(list);
        CossGenKeyRequest req = new CossGenKeyRequest();
        req.setData(dataStr);
        req.setAccessToken(registerData.getAccessToken());
        ServerClient.postJson(activity, "/mobile/v1/reqcert", req, CossGenKeyResponse.class,
                new ValueCallback<CossGenKeyResponse>() {
                    @Override
                    public void onData(CossGenKeyResponse data) {
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        if (status == 200) {
                            GenKeyData keyData = data.getData();
                            String certDataStr = keyData.getData();
                            List<GenKeyParams> certData = JsonUtils.fromJsonArray(certDataStr, GenKeyParams.class);
                            // An empty certificate list is reported as an error even with status
                            // 200. The key id passed on comes from the genkey response captured in
                            // the closure, not from this reqcert reply.
                            if (certData.size() > 0) {

                                try {
                                    storeCertData(certData, genkeyData.getKeyId(), kvMap);
                                } catch (CossException e) {
                                    e.printStackTrace();
                                    activity.finishWithError("0x12200000", e.getMessage());
                                }
                            } else {
                                activity.finishWithError("0x12200000", "服务端返回数据异常");
                            }
                        } else {
                            activity.finishWithError(String.valueOf(status), msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        activity.finishWithError(code, msg);
                    }
                });
    }

    /**
     * Persists the registered user under msspId and appId, then reports the outcome. The user row
     * gets phone, name, key id and algorithm version "2" first. Each returned item is then matched
     * to the policy with the same id to choose which certificate and secret fields it fills.
     */
    private void storeCertData(List<GenKeyParams> policyList, String keyId, HashMap<String, byte[]> kvMap)
            throws CossException {
        String msspID = registerData.getMsspId();
        UserInfoStore userInfoStore = UserInfoStore.getInstance(activity);
        userInfoStore.addUser(msspID, appId);
        userInfoStore.updateUserField(msspID, appId, "_USER_PHONE", registerData.getMobile());
        userInfoStore.updateUserField(msspID, appId, "_USER_NAME", registerData.getName());
        userInfoStore.updateUserField(msspID, appId, "_KEY_ID", keyId);
        userInfoStore.updateUserField(msspID, appId, "_ALGO_VERSION", "2");
        // 根据类型和证书用户状态处理数据
        boolean isWaiting = false;
        // Items whose id matches no policy write nothing. If two items share an id, the later one
        // overwrites the same fields.
        for (GenKeyParams item : policyList) {
            for (CertPolicy cp : this.policyList) {
                if (cp.getId().equals(item.getId())) {
                    boolean isSM2 = "SM2".equalsIgnoreCase(cp.getAlgoPolicy());
                    boolean isSign = "SIGN".equalsIgnoreCase(cp.getSignType());
                    String randomKey = "";
                    String certKey = "";
                    // Any algorithm other than SM2 (compared case-insensitively) goes to the RSA
                    // fields, and any type other than SIGN goes to the AUTH fields. For example,
                    // policy "sm2" with type "sign" writes _SM2_SIGN_CERT and _SM2_SIGN_RANDOM,
                    // while "RSA" with "AUTH" writes _RSA_AUTH_CERT and _RSA_AUTH_RANDOM.
                    if (isSM2) {
                        randomKey = isSign ? "_SM2_SIGN_RANDOM" : "_SM2_AUTH_RANDOM";
                        certKey = isSign ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                    } else {
                        randomKey = isSign ? "_RSA_SIGN_RANDOM" : "_RSA_AUTH_RANDOM";
                        certKey = isSign ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                    }
                    String cert = item.getCert();
                    String certStatus = item.getCertStatus();
                    // A missing certificate or a WAITING status stores an empty certificate and
                    // marks the whole result as waiting. The client secret below is stored in both
                    // cases.
                    if (TextUtils.isEmpty(cert) || "WAITING".equals(certStatus)) {//待批量导入
                        userInfoStore.updateUserField(msspID, appId, certKey, "");
                        isWaiting = true;
                    } else {
                        userInfoStore.updateUserField(msspID, appId, certKey, cert);
                    }
                    String random = Base64.encodeToString(kvMap.get(cp.getId()), Base64.NO_WRAP);
                    userInfoStore.updateUserField(msspID, appId, randomKey, random);
                }
            }
        }
        // Clearing both preference keys first drops state left by an earlier registration of the
        // same msspId. The waiting flag is written back below only when some certificate is
        // pending.
        PreferenceStore.removeValue(activity, "isWaiting_" + msspID);
        PreferenceStore.removeValue(activity, "certStateList_" + msspID);
        CossReqCertResult result = new CossReqCertResult();
        String resultCode = "0x00000000";
        String resultMsg = "成功";
        // While waiting, the result still reaches finishWithObject, but with code 89003038 rather than
        // success.
        if (isWaiting) {
            // The pending code is recorded in three places: the boolean preference,
            // DeviceUtils.addCertState for this msspId, and the result's certState.
            PreferenceStore.saveBoolean(activity, "isWaiting_" + msspID, true);
            DeviceUtils.addCertState(activity, msspID, "89003038");
            resultCode = "89003038";
            resultMsg = "证书尚未生成,请等待证书导入";
            result.setCertState("89003038");
        }
        result.setErrCode(resultCode);
        result.setErrMsg(resultMsg);

        result.setMsspID(msspID);
        result.setName(registerData.getName());
        activity.finishWithObject(result);
    }

    /**
     * Accepts three shapes of code. A JSON object with a non-empty o field is passed through
     * CryptoUtil.xorDecodeBase64 and parsed as CossQrIdContent, and it yields that content's data
     * only when the type is ACTIVEUSER. When JsonUtils.fromJson gives null for the outer object,
     * the whole code is decoded the same way. If that parses, the same type rule applies; if it
     * does not, the raw code is returned unchanged. A null or empty result makes both callers
     * reject the code as malformed.
     */
    private String parseAuthCode(String code) {
        String rc = null;
        CossQRContent content1 = JsonUtils.fromJson(code, CossQRContent.class);
        if (null != content1) {
            String s = content1.getO();
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            CossQrIdContent content2 = JsonUtils.fromJson(CryptoUtil.xorDecodeBase64(s), CossQrIdContent.class);
            if (null != content2 && "ACTIVEUSER".equals(content2.getType())) {
                rc = content2.getData();
            }
        } else {
            CossQrIdContent content2 = JsonUtils.fromJson(CryptoUtil.xorDecodeBase64(code), CossQrIdContent.class);
            if (null != content2) {
                if ("ACTIVEUSER".equals(content2.getType())) {
                    rc = content2.getData();
                }
            } else {
                rc = code;
            }
        }
        return rc;
    }

    /**
     * Entry point of the activation-code path. It posts the parsed code with device details; on a
     * 200 reply it stores the registration data and policies that generateKeys and storeCertData
     * rely on.
     */
    public void registerWithAuthCode() {
        CossRegwithAuthCodeRequest req = new CossRegwithAuthCodeRequest();
        String parsedCode = parseAuthCode(requestToken);
        if (TextUtils.isEmpty(parsedCode)) {
            activity.finishWithError("0x12200001", "参数异常：激活码格式错误");
            return;
        }
        req.setAuthCode(parsedCode);
        req.setAppId(appId);
        req.setImei(imei);
        req.setAppVersion("2.1.2");
        req.setOsVersion(DeviceInfo.getOsVersion());
        req.setDeviceName(DeviceInfo.getDeviceModel());
        req.setMobileID("");
        // 请求服务端解析激活码
        ServerClient.postJson(activity, "/mobile/v1/regwithauthcode", req, RegWithAuthCodeResponse.class,
                new ValueCallback<RegWithAuthCodeResponse>() {
                    @Override
                    public void onData(RegWithAuthCodeResponse data) {
                        // Without a pin the flow will pause for user input, so progress is hidden
                        // at once. On the pin path it stays visible through genkey and reqcert.
                        if (!generateKeyAfterRegister) {
                            activity.hideProgress();
                        }
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        if (status == 200) {
                            registerData = data.getData();
                            String policy = registerData.getPolicy();
                            CossAppPolicy appPolicy = JsonUtils.fromJson(policy, CossAppPolicy.class);
                            policyList = appPolicy.getCertPolicys();
                            // The policy JSON is kept in preferences exactly as received, while
                            // policyList holds the parsed certificate policies used by the later
                            // steps.
                            PreferenceStore.saveString(activity, "APP_POLICY", policy);
                            if (generateKeyAfterRegister) {
                                generateKeys(pin);
                            } else {
                                activity.showActivate();
                            }
                        } else {
                            activity.finishWithError(String.valueOf(status), msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        activity.finishWithError(code, msg);
                    }
                });
    }

    /**
     * Also called by the activity after showActivate with the user's password, which replaces the
     * stored pin for the later reqcert derivation.
     */
    public void generateKeys(String password) {
        this.pin = password;
        activity.showProgress();
        // Maps each coordinated policy id to a fresh 32-byte client secret. The map lives only in
        // this call and its callbacks until storeCertData writes each secret as Base64 into the
        // matching *_RANDOM field.
        final HashMap<String, byte[]> kvMap = new HashMap<>();
        CossGenKeyRequest req = new CossGenKeyRequest();
        List<GenKeyParams> list = new ArrayList<>();
        try {
            for (CertPolicy cp : policyList) {
                // Only COORDINATION policies take part; other policies get no secret and no genkey
                // entry. If none match, the posted data is an empty JSON list.
                if (cp.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    GenKeyParams item = new GenKeyParams();
                    item.setId(cp.getId());
                    byte[] clientSecret = CryptoUtil.randomBytes(32);
                    kvMap.put(cp.getId(), clientSecret);
                    // algo_version = 2
                    byte[] algoKey = CryptoUtil.hashByVersion(imei.getBytes(), clientSecret, password.getBytes(), "2");
                    byte[] clientPubKey = CryptoUtil.sm2PublicKeyPoint(algoKey);
                    item.setClientSecret(Base64.encodeToString(clientPubKey, Base64.NO_WRAP));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.finishWithError("0x12200000", e.getMessage());
            return;
        }
        // data组装处理    genkey
        String dataStr = JsonUtils.toJson(list);
        req.setData(dataStr);
        req.setAccessToken(registerData.getAccessToken());
        ServerClient.postJson(activity, "/mobile/v1/genkey", req, CossGenKeyResponse.class,
                new ValueCallback<CossGenKeyResponse>() {
                    @Override
                    public void onData(CossGenKeyResponse data) {
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        if (status == 200) {
                            // The genkey reply carries the per-item signing parameters and the key
                            // id. kvMap is handed on so that requestCert can rebuild the same
                            // derived keys.
                            requestCert(kvMap, data.getData());
                        } else {
                            activity.finishWithError(String.valueOf(status), msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        activity.finishWithError(code, msg);
                    }
                });
    }


    /**
     * Same flow as registerWithAuthCode, but the request also carries the user's name, ID number
     * and ID type, and it is posted to the identity-verifying endpoint. Here progress is hidden
     * only on the branch that waits for a password.
     */
    public void registerWithUserInfo(final String str_userName, final String str_idCardNo, final String str_idCardType) {
        activity.showProgress();
        CossRegWithUserInfoRequest req = new CossRegWithUserInfoRequest();
        String parsedCode = parseAuthCode(requestToken);
        if (TextUtils.isEmpty(parsedCode)) {
            activity.finishWithError("0x12200001", "参数异常：激活码格式错误");
            return;
        }
        req.setAuthCode(parsedCode);
        req.setAppId(appId);
        req.setDeviceName(DeviceInfo.getDeviceModel());
        req.setImei(imei);
        req.setOsVersion(DeviceInfo.getOsVersion());
        req.setUserName(str_userName);
        req.setIdNumber(str_idCardNo);
        req.setIdType(str_idCardType);
        req.setAppVersion("1.0");
        ServerClient.postJson(activity, "/mobile/v1/regWithAuthCodeWithIdenVerify", req,
                RegWithAuthCodeResponse.class, new ValueCallback<RegWithAuthCodeResponse>() {
                    @Override
                    public void onData(RegWithAuthCodeResponse data) {
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        if (status == 200) {
                            registerData = data.getData();
                            String policy = registerData.getPolicy();
                            CossAppPolicy appPolicy = JsonUtils.fromJson(policy, CossAppPolicy.class);
                            policyList = appPolicy.getCertPolicys();
                            PreferenceStore.saveString(activity, "APP_POLICY", policy);
                            if (generateKeyAfterRegister) {
                                generateKeys(pin);
                            } else {
                                activity.hideProgress();
                                activity.showActivate();
                            }
                        } else {
                            activity.finishWithError(String.valueOf(status), msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        activity.finishWithError(code, msg);
                    }
                });
    }
}
