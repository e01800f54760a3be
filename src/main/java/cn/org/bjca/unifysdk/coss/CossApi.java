/*
 * Public facade over the CossApiCore singleton that gates every operation except setShowPrivacy on
 * a license check done once. getInstance loads the license, records any failure in two static
 * fields, builds the single instance, and then sets appId and server URL on the core on every
 * call. Each gated method first tests isLicenseVerifyError and, if set, answers with code
 * 0x30000000 and the stored message without calling the core. Otherwise it delegates, often
 * wrapping the caller's callback to copy the core result into a unified result type and to keep or
 * drop the pin according to isBackPin.
 */
package cn.org.bjca.unifysdk.coss;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.bean.CossClearCertResult;
import cn.org.bjca.signet.coss.bean.CossCreateSSLChannelResult;
import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult;
import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.bean.CossGetUserListResult;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.bean.CossModifyPinResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;
import cn.org.bjca.signet.coss.bean.SignListInfo;
import cn.org.bjca.signet.coss.enums.BioType;
import cn.org.bjca.signet.coss.enums.CertType;
import cn.org.bjca.signet.coss.enums.CossSetFingerType;
import cn.org.bjca.signet.coss.enums.SetSignImgType;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.bean.protocol.gateway.CertOptions;
import cn.org.bjca.signet.coss.interfaces.CossBatchSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossCertProcessCenterCallBack;
import cn.org.bjca.signet.coss.interfaces.CossCreateSSLChannelCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignPicCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignatureTaskListCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetUserStateCallBack;
import cn.org.bjca.signet.coss.interfaces.CossModifyPinCallBack;
import cn.org.bjca.signet.coss.interfaces.CossReqCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSetAutoSignTimeCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSetFingerCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignPinCallBack;
import cn.org.bjca.signet.coss.interfaces.CossUploadSignatureImageCallBack;
import cn.org.bjca.unifysdk.bean.LicenseInfoBean;
import cn.org.bjca.unifysdk.bean.UserBean;
import cn.org.bjca.unifysdk.bean.UserListResult;
import cn.org.bjca.unifysdk.coss.bean.GetCertResult;
import cn.org.bjca.unifysdk.coss.bean.SignDataResult;
import cn.org.bjca.unifysdk.coss.bean.SignImageResult;
import cn.org.bjca.unifysdk.coss.callback.GetCertCallBack;
import cn.org.bjca.unifysdk.coss.callback.GetSignImageCallBack;
import cn.org.bjca.unifysdk.coss.callback.SetSignImageCallBack;
import cn.org.bjca.unifysdk.coss.callback.SignDataCallBack;
import cn.org.bjca.unifysdk.license.LicenseVerifyException;
import cn.org.bjca.unifysdk.license.LicenseVerifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * coss sdk api
 */
public class CossApi {

    /**
     * Result code compared against core results: getUserList builds its user list only when this
     * matches, and signData echoes the caller's pin only when it matches.
     */
    private static final String SUCCESS = "0x00000000";

    /**
     * Message of the exception caught while loading or checking the license, copied into errMsg of
     * every blocked result. It can be null if that exception carried no message.
     */
    private static String licenseVerifyMsg = "";

    /**
     * Set only inside getInstance and never cleared in this class, so once the license check
     * fails, every gated call keeps failing for the life of the class.
     */
    private static boolean isLicenseVerifyError = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-constructed object.
     */
    private static volatile CossApi instance = null;

    /**
     * Static core reference, filled by the private constructor. It is therefore null until
     * getInstance has created the instance.
     */
    private static CossApiCore cossApi = null;

    private CossApi() {
        cossApi = CossApiCore.getInstance();
    }

    /**
     * 设置appId和地址，每次调用都会重新设置
     *
     * @return CossAPI
     */
    public static CossApi getInstance(final Context context, String appId, String servUrl) {

        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two racing threads from both running
        // the license check and constructing an instance.
        if (instance == null) {

            synchronized (CossApi.class) {

                if (instance == null) {

                    try {

                        // Any exception from loading, including the LicenseVerifyException thrown
                        // just below, lands in the catch block.
                        LicenseInfoBean license = LicenseVerifier.loadLicense(context);

                        if (!license.getProductname().contains("COSS")) {

                            throw new LicenseVerifyException("授权验证失败，没有权限调用此接口");

                        }

                    } catch (Exception e) {

                        // Failure is recorded rather than rethrown, so getInstance still returns
                        // an instance whose gated methods report the license error.
                        e.printStackTrace();

                        isLicenseVerifyError = true;

                        licenseVerifyMsg = e.getMessage();

                    }

                    // Created whether or not the license check passed; the constructor is what
                    // fetches the core singleton.
                    instance = new CossApi();

                }

            }

        }

        // Runs on every call, outside the lock, so the most recent caller's appId and server URL
        // replace earlier ones. getUserList filters users by whichever appId is current.
        cossApi.setAppId(appId);

        cossApi.setServURL(servUrl);

        return instance;
    }

    /**
     * Fills the shared license-failure code and stored message into any result type and returns
     * the same object, so callers can build and deliver it in one expression.
     */
    private <T extends CossResultBase> T setLicenseError(T data) {
        data.setErrCode("0x30000000");
        data.setErrMsg(licenseVerifyMsg);
        return data;
    }

    /**
     * @param isBackPin 是否返回pin码
     */
    public void batchSign(Context context, String userID, String certID, ArrayList<String> list, final boolean isBackPin, final CossBatchSignCallBack callBack) {

        // Same gate as every other gated method: report the license failure through the callback
        // and return before touching the core.
        if (isLicenseVerifyError) {

            callBack.onCossBatchSignResult(setLicenseError(new CossBatchSignResult()));

            return;
        }

        cossApi.cossBatchSign(context, userID, certID, list, new CossBatchSignCallBack() {
            @Override
            public void onCossBatchSignResult(CossBatchSignResult result) {

                // Clears the pin on the core's own result object before forwarding it, so the
                // caller sees a pin only when isBackPin is true.
                if (!isBackPin) {

                    result.setPin(null);

                }

                callBack.onCossBatchSignResult(result);

            }
        });
    }

    /**
     * 通用接口
     */
    public void certProcessCenter(Context context, String userID, final String randomNumber, final CossCertProcessCenterCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onCertProcessCenterResult(setLicenseError(new CossResultBase()));

            return;
        }

        // Passes the caller's callback straight through; the core's result reaches the caller
        // untranslated.
        cossApi.cossCertProcessCenter(context, userID, randomNumber, callBack);

    }

    /**
     * 挑战签名
     */
    public void challengeSign(Context context, String userID, final String challenge, final boolean isBackPin, final SignDataCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSignData(setLicenseError(new SignDataResult()));

            return;
        }

        // Uses the core's pin-returning challenge signing and copies its fields into a
        // SignDataResult, mapping the core's signId to signJobId.
        cossApi.cossSignChallengePinBackPin(context, userID, challenge, new CossSignPinCallBack() {

            @Override
            public void onCossSignPin(CossSignPinResult result) {

                SignDataResult data = new SignDataResult();

                data.setErrCode(result.getErrCode());

                data.setErrMsg(result.getErrMsg());

                data.setCertState(result.getCertState());

                data.setCert(result.getCert());

                data.setSignature(result.getSignature());

                data.setSignJobId(result.getSignId());

                // When isBackPin is false, the pin is never copied, so the returned result carries
                // no pin.
                if (isBackPin) {

                    data.setPin(result.getPin());

                }

                callBack.onSignData(data);

            }
        });

    }

    /**
     * 清理证书
     */
    public CossClearCertResult clearCert(Context context, String userID) {

        if (isLicenseVerifyError) {

            return setLicenseError(new CossClearCertResult());
        }

        // Always clears every certificate type for the user; there is no way here to choose one
        // type.
        return cossApi.cossClearCert(context, userID, CertType.ALL_CERT);
    }

    /**
     * SSL通道
     */
    public void createSSLChannel(final String host, final int port, final CertOptions certOptions, final CossCreateSSLChannelCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onCreateSSLChannelResult(setLicenseError(new CossCreateSSLChannelResult()));

            return;
        }

        // Host, port and certOptions go to the core unchanged, and the caller's callback receives
        // the core's CossCreateSSLChannelResult directly.
        cossApi.cossCreateSSLChannel(host, port, certOptions, callBack);
    }

    /**
     * 获取生物锁验证状态
     */
    public CossGetBioStatusResult getBioIDStatus(Context context, String userID, BioType bioType) {

        if (isLicenseVerifyError) {

            return setLicenseError(new CossGetBioStatusResult());
        }

        return cossApi.cossGetBioStatus(context, userID, bioType);
    }

    /**
     * 获取证书
     */
    public void getCert(Context context, String userID, CertType certType, final GetCertCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onGetCertResult(setLicenseError(new GetCertResult()));

            return;

        }

        // Translates CossGetCertResult into GetCertResult; the core's certMap becomes userCertMap,
        // and the code, message and certState are copied as they are.
        cossApi.cossGetCert(context, userID, certType, new CossGetCertCallBack() {
            @Override
            public void onGetCert(CossGetCertResult result) {

                GetCertResult getCertResult = new GetCertResult();

                getCertResult.setErrCode(result.getErrCode());

                getCertResult.setErrMsg(result.getErrMsg());

                getCertResult.setCertState(result.getCertState());

                getCertResult.setUserCertMap(result.getCertMap());

                callBack.onGetCertResult(getCertResult);
            }
        });
    }

    /**
     * 获取签名列表
     */
    public void getSignList(Context context, String userID, SignListInfo signListInfo, CossGetSignatureTaskListCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onGetSignatureTaskList(setLicenseError(new CossGetSignListResult()));

            return;
        }

        // Passes the filter info and callback through unchanged.
        cossApi.cossGetSignList(context, userID, signListInfo, callBack);
    }

    /**
     * 获取签名图片
     */
    public void getSignPic(Context context, String userID, String algsn, final GetSignImageCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSignImageResult(setLicenseError(new SignImageResult()));

            return;
        }

        // Copies the core's signPic into signImageSrc, the same field setSignatureImage fills.
        cossApi.cossGetSignPic(context, userID, algsn, new CossGetSignPicCallBack() {
            @Override
            public void onCossGetSignPicResult(CossGetSignPicResult result) {

                SignImageResult signImage = new SignImageResult();

                signImage.setErrCode(result.getErrCode());

                signImage.setErrMsg(result.getErrMsg());

                signImage.setCertState(result.getCertState());

                signImage.setSignImageSrc(result.getSignPic());

                callBack.onSignImageResult(signImage);
            }
        });
    }

    /**
     * 获取客户端当前appId下的用户信息
     */
    public UserListResult getUserList(Context context) {

        // Synchronous, unlike most operations here. It fills the license-failure fields by hand
        // instead of through setLicenseError.
        UserListResult result = new UserListResult();
        if (isLicenseVerifyError) {
            // 授权验证异常
            result.setErrCode("0x30000000");
            result.setErrMsg(licenseVerifyMsg);
            return result;
        }
        CossGetUserListResult signetResult = cossApi.cossGetUserList(context);
        result.setErrCode(signetResult.getErrCode());
        result.setErrMsg(signetResult.getErrMsg());


        // On any code other than SUCCESS, only the code and message are set and the user list is
        // left unset.
        if (SUCCESS.equals(signetResult.getErrCode())) {
            List<UserBean> userBeans = new ArrayList<>();
            Map<String, String> userMap = signetResult.getUserListMap();
            Set<Map.Entry<String, String>> entrys = userMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                // Keeps only entries whose key ends with the current appId. For example, with
                // appId app1 the key u7||app1 passes; splitting it gives u7, which becomes the
                // msspID, and the map value becomes the name.
                if (key.endsWith(cossApi.getAppId())) {
                    // The pipes are escaped because split takes a regular expression, where an
                    // unescaped | means alternation and would split between every character.
                    String[] arr = key.split("\\|\\|");
                    String msspid = arr[0];
                    UserBean userBean = new UserBean();
                    userBean.setMsspID(msspid);
                    userBean.setName(entry.getValue());
                    userBeans.add(userBean);
                }
            }
            result.setUserList(userBeans);
        }
        return result;
    }

    /**
     * 获取用户状态
     */
    public void getUserState(Context context, String msspID, CossGetUserStateCallBack callBack) {
        // Builds the license error by hand and passes the caller's callback straight through when
        // the license is valid.
        if (isLicenseVerifyError) {

            CossGetUserStateResult unifyGetUserStateInfo = new CossGetUserStateResult();

            unifyGetUserStateInfo.setErrCode("0x30000000");

            unifyGetUserStateInfo.setErrMsg(licenseVerifyMsg);

            callBack.onGetUserState(unifyGetUserStateInfo);
            return;

        }
        cossApi.cossGetUserState(context, msspID, callBack);
    }

    /**
     * 修改pin码
     */
    public void modifyPin(Context context, String userID, String oldPin, String newPin, final boolean isBackPin, final CossModifyPinCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onModifyPinResult(setLicenseError(new CossModifyPinResult()));

            return;
        }

        // Same pin handling as batchSign: the core's result is mutated so its pin is null unless
        // isBackPin is true.
        cossApi.cossModifyPin(context, userID, oldPin, newPin, new CossModifyPinCallBack() {
            @Override
            public void onModifyPinResult(CossModifyPinResult result) {

                if (!isBackPin) {

                    result.setPin(null);

                }

                callBack.onModifyPinResult(result);

            }
        });

    }

    /**
     * 扫码申请证书
     */
    public void qrReqCert(Context context, final String oldPin, CossReqCertCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onCossReqCert(setLicenseError(new CossReqCertResult()));

            return;
        }

        // TextUtils.isEmpty is true for both null and the empty string, so either one selects the
        // variant that takes no pin.
        if (TextUtils.isEmpty(oldPin)) {

            cossApi.cossQrReqCert(context, callBack);

        } else {

            cossApi.cossQrReqCertWithPin(context, oldPin, callBack);

        }

    }

    /**
     * 扫码签名
     */
    public void qrSignData(Context context, String randomNumber, final String onlyCode, final boolean isBackPin, final SignDataCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSignData(setLicenseError(new SignDataResult()));

            return;
        }

        // Same translation as challengeSign, using the core's QR signing path with the random
        // number and onlyCode.
        cossApi.qrSignBackPin(context, randomNumber, onlyCode, new CossSignPinCallBack() {

            @Override
            public void onCossSignPin(CossSignPinResult result) {

                SignDataResult data = new SignDataResult();

                data.setErrCode(result.getErrCode());

                data.setErrMsg(result.getErrMsg());

                data.setCertState(result.getCertState());

                data.setCert(result.getCert());

                data.setSignature(result.getSignature());

                data.setSignJobId(result.getSignId());

                if (isBackPin) {

                    data.setPin(result.getPin());

                }

                callBack.onSignData(data);

            }
        });

    }

    /**
     * 请求证书
     */
    public void reqCert(Context context, String userID, String pin, CossReqCertCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onCossReqCert(setLicenseError(new CossReqCertResult()));

            return;
        }

        // An empty or null pin selects the core request without a pin; otherwise the pin-taking
        // variant is used.
        if (TextUtils.isEmpty(pin)) {

            cossApi.cossReqCert(context, userID, callBack);

        } else {

            cossApi.cossReqCertWithPin(context, userID, pin, callBack);

        }
    }

    /**
     * 证书请求
     */
    public void reqCertWithPinCheckUserInfo(Context context, String userID, String pin, CossReqCertCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onCossReqCert(setLicenseError(new CossReqCertResult()));

            return;
        }

        // The pin is passed as given, even when empty; no variant is chosen here.
        cossApi.cossReqCertWithPinCheckUserInfo(context, userID, pin, callBack);

    }

    /**
     * 设置自动签名时间。
     */
    public void setAutoSignTime(Context context, String userID, int time, CossSetAutoSignTimeCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onCossSetAutoSignTimeResult(setLicenseError(new CossResultBase()));

            return;
        }

        cossApi.cossSetAutoSignTime(context, userID, time, callBack);

    }

    /**
     * 设置指纹状态
     */
    public void setFingerStatus(Context context, String userID, String pin, CossSetFingerType opMode, CossSetFingerCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSetFinger(setLicenseError(new CossResultBase()));

            return;
        }

        // Only enabling with a non-empty pin uses the pin variant. Any other mode, or enabling
        // without a pin, goes through the opMode variant, which then receives the mode itself.
        if (CossSetFingerType.ENABLE_FINGER == opMode && !TextUtils.isEmpty(pin)) {

            cossApi.cossSetFingerWithPin(context, userID, pin, callBack);

        } else {

            cossApi.cossSetFinger(context, userID, opMode, callBack);

        }

    }

    public void setShowPrivacy(Context context, boolean isShow) {

        // The boolean is inverted into the core's integer mode: true becomes 0 and false becomes
        // 1.
        cossApi.setShowPrivacyMode(context, isShow ? 0 : 1);

    }

    /**
     * 上传或更新签名图片
     */
    public void setSignatureImage(Context context, String userID, SetSignImgType setSignImgType, final SetSignImageCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSignImageResult(setLicenseError(new SignImageResult()));

            return;
        }

        // Copies the core's uploaded image into signImageSrc, so reading and setting the signature
        // image produce the same result type.
        cossApi.cossSetSignatureImage(context, userID, setSignImgType, new CossUploadSignatureImageCallBack() {
            @Override
            public void onUploadSignatureImage(CossUploadSignatureResult result) {

                SignImageResult signImage = new SignImageResult();

                signImage.setErrCode(result.getErrCode());

                signImage.setErrMsg(result.getErrMsg());

                signImage.setCertState(result.getCertState());

                signImage.setSignImageSrc(result.getImage());

                callBack.onSignImageResult(signImage);

            }
        });
    }

    /**
     * Chooses one of four core calls from isBackPin and whether the pin is empty. With isBackPin,
     * an empty pin lets the core return the pin, while a given pin is echoed back only on success.
     * Without isBackPin, no pin ever appears in the result.
     */
    public void signData(Context context, String userID, String data, String pin, final boolean isBackPin, final SignDataCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSignData(setLicenseError(new SignDataResult()));

            return;
        }

        if (isBackPin) {

            if (TextUtils.isEmpty(pin)) {

                // No pin supplied, so the core's pin-returning sign is used and its pin is
                // forwarded as it is.
                cossApi.cossSignBackPin(context, userID, data, new CossSignPinCallBack() {

                    @Override
                    public void onCossSignPin(CossSignPinResult result) {

                        SignDataResult signDataResult = new SignDataResult();

                        signDataResult.setErrCode(result.getErrCode());

                        signDataResult.setErrMsg(result.getErrMsg());

                        signDataResult.setCertState(result.getCertState());

                        signDataResult.setCert(result.getCert());

                        signDataResult.setSignature(result.getSignature());

                        signDataResult.setSignJobId(result.getSignId());

                        signDataResult.setPin(result.getPin());

                        callBack.onSignData(signDataResult);

                    }
                });
            } else {

                cossApi.cossSignWithPin(context, userID, data, pin, new CossSignCallBack() {
                    @Override
                    public void onCossSign(CossSignResult result) {

                        SignDataResult signDataResult = new SignDataResult();

                        signDataResult.setErrCode(result.getErrCode());

                        signDataResult.setErrMsg(result.getErrMsg());

                        signDataResult.setCertState(result.getCertState());

                        signDataResult.setCert(result.getCert());

                        signDataResult.setSignature(result.getSignature());

                        signDataResult.setSignJobId(result.getSignId());

                        // The core result type here has no pin, so the caller's own pin is echoed,
                        // and only when the code equals SUCCESS; on failure, the result carries no
                        // pin.
                        if (SUCCESS.equals(result.getErrCode())) {

                            signDataResult.setPin(pin);

                        }

                        callBack.onSignData(signDataResult);

                    }
                });
            }

        } else {

            // Without isBackPin, both branches use CossSignCallBack results, which never set a
            // pin.
            if (TextUtils.isEmpty(pin)) {

                cossApi.cossSign(context, userID, data, new CossSignCallBack() {
                    @Override
                    public void onCossSign(CossSignResult result) {

                        SignDataResult signDataResult = new SignDataResult();

                        signDataResult.setErrCode(result.getErrCode());

                        signDataResult.setErrMsg(result.getErrMsg());

                        signDataResult.setCertState(result.getCertState());

                        signDataResult.setCert(result.getCert());

                        signDataResult.setSignature(result.getSignature());

                        signDataResult.setSignJobId(result.getSignId());

                        callBack.onSignData(signDataResult);
                    }
                });

            } else {

                cossApi.cossSignWithPin(context, userID, data, pin, new CossSignCallBack() {
                    @Override
                    public void onCossSign(CossSignResult result) {

                        SignDataResult signDataResult = new SignDataResult();

                        signDataResult.setErrCode(result.getErrCode());

                        signDataResult.setErrMsg(result.getErrMsg());

                        signDataResult.setCertState(result.getCertState());

                        signDataResult.setCert(result.getCert());

                        signDataResult.setSignature(result.getSignature());

                        signDataResult.setSignJobId(result.getSignId());

                        callBack.onSignData(signDataResult);
                    }
                });
            }

        }

    }

    public void signWithComment(Context context, String userID, String comment, final String data, final boolean isBackPin, final SignDataCallBack callBack) {

        if (isLicenseVerifyError) {

            callBack.onSignData(setLicenseError(new SignDataResult()));

            return;

        }

        // Argument order differs: this method takes the comment before the data, but the core call
        // receives the data first and the comment second.
        cossApi.cossSignWithComment(context, userID, data, comment, new CossSignPinCallBack() {

            @Override
            public void onCossSignPin(CossSignPinResult result) {

                SignDataResult signDataResult = new SignDataResult();

                signDataResult.setErrCode(result.getErrCode());

                signDataResult.setErrMsg(result.getErrMsg());

                signDataResult.setCertState(result.getCertState());

                signDataResult.setCert(result.getCert());

                signDataResult.setSignature(result.getSignature());

                signDataResult.setSignJobId(result.getSignId());

                // As in challengeSign, the core's pin is copied only when the caller asked for it.
                if (isBackPin) {

                    signDataResult.setPin(result.getPin());
                }

                callBack.onSignData(signDataResult);

            }
        });

    }
}
