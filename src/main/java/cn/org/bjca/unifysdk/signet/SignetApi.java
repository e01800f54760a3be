/*
 * Wraps the signing-shield core and tool APIs behind one singleton and turns their results into
 * this SDK's own result beans. getInstance checks the license once and records any failure in
 * static fields. Most public methods read that flag first: if it is set, they return an error
 * result at once, or hand one to the caller's callback. Otherwise synchronous queries forward to
 * SignetToolApi and return its result. Interactive flows start through SignetCoreApi.useCoreFunc
 * with an anonymous callback subclass, which copies the core result into the SDK's bean and passes
 * it to the caller's callback. analyzeCert works locally and parses a Base64 certificate without
 * calling either API.
 */
package cn.org.bjca.unifysdk.signet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.util.CertificateUtil;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.component.core.bean.results.BioStatusResult;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.BatchSignCallBack;
import cn.org.bjca.signet.component.core.callback.ChallengeSignCallBack;
import cn.org.bjca.signet.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.OcrCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.callback.SetSignImageCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.unifysdk.bean.BaseResult;
import cn.org.bjca.unifysdk.bean.UserBean;
import cn.org.bjca.unifysdk.bean.UserListResult;
import cn.org.bjca.unifysdk.license.LicenseVerifyException;
import cn.org.bjca.unifysdk.license.LicenseVerifier;
import cn.org.bjca.unifysdk.signet.bean.CertResult;
import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;
import cn.org.bjca.unifysdk.signet.bean.SignDataInfo;
import cn.org.bjca.unifysdk.signet.bean.SignetConfig;
import cn.org.bjca.unifysdk.signet.callback.BatchSignResultCallBack;
import cn.org.bjca.unifysdk.signet.callback.FindBackCallBack;
import cn.org.bjca.unifysdk.signet.callback.GetUserStateCallBack;
import cn.org.bjca.unifysdk.signet.callback.ReqCertCallBack;
import cn.org.bjca.unifysdk.signet.callback.SetFingerResultCallBack;
import cn.org.bjca.unifysdk.signet.callback.SetSignImageResultCallBack;
import cn.org.bjca.unifysdk.signet.callback.SignDataResultCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Can only be obtained through getInstance because the constructor is private, so every instance
 * method shares the static license state below.
 */
public class SignetApi {

    /**
     * The code that core and tool results are compared against to decide success, as in initConfig
     * and getUserList; analyzeCert also writes it into its own results.
     */
    private static final String SUCCESS = "0x00000000";

    /**
     * Set to true only inside getInstance, when loading the license throws or the product name
     * lacks the required substring. No code here resets it, so once set it stays set for the life
     * of the class.
     */
    private static boolean isLicenseVerifyError = false;
    /**
     * The message copied into errMsg by both setLicenseError overloads. It stays empty until a
     * license failure, and it can become null if the caught exception carries no message.
     */
    private static String licenseVerifyMsg = "";
    private SignetApi(){}

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance, and the license fields written before it, to other threads.
     */
    private static volatile SignetApi instance;

    /**
     * The license is checked only while the first instance is created. Later calls return the
     * cached instance and ignore their Context. A failed check does not stop creation: it only
     * sets the flag, so callers get error results instead of an exception.
     */
    public static SignetApi getInstance(Context context) {
        if (instance == null) {
            synchronized (SignetApi.class) {
                if (instance == null) {
                    try {
                        // The throw sits inside the try, so a product-name mismatch takes the same
                        // catch path as a failure inside loadLicense. A null product name would
                        // also land there, through a NullPointerException.
                        if(!LicenseVerifier.loadLicense(context).getProductname().contains("Signet")){
                            throw new LicenseVerifyException("授权验证失败，没有权限调用此接口");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLicenseVerifyError = true;
                        licenseVerifyMsg = e.getMessage();
                    }
                    // Runs whether or not the check passed. The volatile write comes after the
                    // flag and message are stored, so a thread that sees the instance also sees
                    // them.
                    instance = new SignetApi();
                }
            }
        }
        return instance;
    }

    /**
     * Overload for the core library's SignetBaseResult family. Which overload runs depends on the
     * static type of the argument. It returns the same object, so callers can return or forward it
     * in one expression.
     */
    private <T extends SignetBaseResult> T setLicenseError(T result) {
        result.setErrCode("0x30000000");
        result.setErrMsg(licenseVerifyMsg);
        return result;
    }

    /**
     * Matching overload for results that extend this SDK's BaseResult. Both overloads write the
     * same error code and the stored license message.
     */
    private <T extends BaseResult> T setLicenseError(T result) {
        result.setErrCode("0x30000000");
        result.setErrMsg(licenseVerifyMsg);
        return result;
    }

    /**
     * 解析证书
     *
     * @param cert
     * @return
     */
    public CertResult analyzeCert(String cert) {
        // Created before the license check, so the error path returns the same CertResult type
        // with only the error fields filled in.
        CertResult result = new CertResult();
        if (isLicenseVerifyError) {
            return setLicenseError(result);
        }
        try {
            // NO_WRAP decoding. A null argument or malformed Base64 throws here, and the catch
            // below turns it into an error result.
            byte[] certBytes = android.util.Base64.decode(cert, android.util.Base64.NO_WRAP);
            BjcaCert bjcaCert = CertificateUtil.createCert(certBytes);
            String certType = bjcaCert.getCertType();
            String subject = bjcaCert.getReverseSubject();
            String certSN = bjcaCert.getStringSerialNumber();
            String issuerDN = bjcaCert.getReverseIssuer();

            Date notBefore = bjcaCert.getNotBefore();
            Date notAfter = bjcaCert.getNotAfter();

            // A new formatter on each call, because SimpleDateFormat keeps mutable state. It
            // formats in the device's default time zone as year-month-day hour:minute:second, with
            // a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String notBeforeStr = sdf.format(notBefore);
            String notAfterStr = sdf.format(notAfter);


            // Success is written before the subject is split. If the split below throws, the catch
            // replaces the code and message, but the certificate fields set here stay filled.
            result.setErrCode(SUCCESS);
            result.setErrMsg("成功");
            result.setCertType(certType);
            result.setIssuer(issuerDN);
            result.setSerialNumber(certSN);
            result.setSubject(subject);
            result.setNotAfter(notAfterStr);
            result.setNotBefore(notBeforeStr);

            // Splits on commas, then on "=". Example: "CN=abc,UID=42" gives user "abc" and uid
            // "42". A part whose value contains "=" gives more than two pieces and is skipped.
            // Keys must match exactly, so a part with a space before the key is not recognised. If
            // a key repeats, the last one wins.
            String[] subjects = subject.split(",");

            for (String s : subjects) {
                String[] keys = s.split("=");
                if (keys.length == 2) {
                    String key = keys[0];
                    String value = keys[1];
                    if ("CN".equals(key)) {
                        result.setUser(value);
                    }
                    if ("UID".equals(key)) {
                        result.setUid(value);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.setErrCode("0x12200000");
            result.setErrMsg(e.getMessage());
        }
        return result;
    }

    /**
     * 批量签名
     *
     * @param context
     * @param msspId    用户唯一标识
     * @param docuList  待签名数据列表
     * @param docuType
     * @param callBack
     */
    public void batchSignData(Context context, String msspId, ArrayList<String> docuList, String docuType, final BatchSignResultCallBack callBack) {
        // On a license failure the caller's callback runs inside this call, and the core flow is
        // never started.
        if (isLicenseVerifyError) {
            callBack.onBatchSignResult(setLicenseError(new BatchSignResult()));
            return;
        }
        // The core library drives the batch flow and calls back with its own BatchSignResult,
        // which is passed on unchanged.
        SignetCoreApi.useCoreFunc(new BatchSignCallBack(context, msspId, docuList, docuType) {
            @Override
            public void onBatchSignResult(BatchSignResult result) {
                callBack.onBatchSignResult(result);
            }
        });
    }

    /**
     * 挑战签名（不做授权校验）
     *
     * @param context
     * @param msspId    用户唯一标识
     * @param challenge 为空时使用不带该参数的签名流程
     * @param isBackPin 是否返回pin码
     * @param callBack
     */
    public void challengeSign(Context context, String msspId, String challenge, final boolean isBackPin, final SignDataResultCallBack callBack) {
        // TextUtils.isEmpty treats both null and "" as empty; either one selects the constructor
        // that takes no challenge.
        if (TextUtils.isEmpty(challenge)) {
            SignetCoreApi.useCoreFunc(new ChallengeSignCallBack(context, msspId) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    // Converts the core SignDataResult into the SDK bean of the same simple name,
                    // which is why both are written with full package names.
                    cn.org.bjca.unifysdk.signet.bean.SignDataResult signDataResult = new cn.org.bjca.unifysdk.signet.bean.SignDataResult();
                    signDataResult.setErrCode(result.getErrCode());
                    signDataResult.setErrMsg(result.getErrMsg());
                    signDataResult.setCert(result.getCert());
                    signDataResult.setSignJobID(result.getSignDataJobId());
                    // Sets the PIN explicitly to null when it is not wanted. qrSignData and
                    // signData instead leave the field untouched in that case.
                    signDataResult.setPin(isBackPin ? result.getPin() : null);
                    // When the core returns no per-document list, the bean's list is left unset
                    // rather than set to an empty list.
                    List<SignDataInfos> signDataInfos = result.getSignDataInfos();
                    if (signDataInfos != null) {
                        List<SignDataInfo> signDataInfoList = new ArrayList<>();
                        // Each core entry becomes one SignDataInfo with its fields copied one for
                        // one, and the list keeps the core's order.
                        for (SignDataInfos infos : signDataInfos) {
                            SignDataInfo info = new SignDataInfo();
                            info.setSignJobID(infos.getSignDataJobID());
                            info.setSignParame(infos.getSignParame());
                            info.setSignature(infos.getSignature());
                            info.setDocuName(infos.getDocuName());
                            info.setDocuUrl(infos.getDocuUrl());
                            signDataInfoList.add(info);
                        }
                        signDataResult.setSignDataInfoList(signDataInfoList);
                    }
                    callBack.onSignResult(signDataResult);
                }
            });
        } else {
            // A non-empty challenge selects the three-argument constructor; the mapping that
            // follows is the same as in the branch above.
            SignetCoreApi.useCoreFunc(new ChallengeSignCallBack(context, msspId, challenge) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    cn.org.bjca.unifysdk.signet.bean.SignDataResult signDataResult = new cn.org.bjca.unifysdk.signet.bean.SignDataResult();
                    signDataResult.setErrCode(result.getErrCode());
                    signDataResult.setErrMsg(result.getErrMsg());
                    signDataResult.setCert(result.getCert());
                    signDataResult.setSignJobID(result.getSignDataJobId());
                    signDataResult.setPin(isBackPin ? result.getPin() : null);
                    List<SignDataInfos> signDataInfos = result.getSignDataInfos();
                    if (signDataInfos != null) {
                        List<SignDataInfo> signDataInfoList = new ArrayList<>();
                        for (SignDataInfos infos : signDataInfos) {
                            SignDataInfo info = new SignDataInfo();
                            info.setSignJobID(infos.getSignDataJobID());
                            info.setSignParame(infos.getSignParame());
                            info.setSignature(infos.getSignature());
                            info.setDocuName(infos.getDocuName());
                            info.setDocuUrl(infos.getDocuUrl());
                            signDataInfoList.add(info);
                        }
                        signDataResult.setSignDataInfoList(signDataInfoList);
                    }
                    callBack.onSignResult(signDataResult);
                }
            });
        }
    }

    /**
     * 清空证书 (该方法会清除当前用户下的所有证书)
     *
     * @param context
     * @param msspID  用户唯一标识
     * @return
     */
    public SignetBaseResult clearCert(Context context, String msspID) {
        // On a license failure the tool API is not called, so no certificates are removed.
        if (isLicenseVerifyError) {
            return setLicenseError(new SignetBaseResult());
        }
        // Always passes CertType.ALL_CERT, so every certificate type stored for this user is
        // removed, whatever kinds exist.
        return SignetToolApi.clearCert(context, msspID, CertType.ALL_CERT);
    }

    /**
     * 获取用户列表
     *
     * @param context
     * @return
     */
    public UserListResult getUserList(Context context) {
        if (isLicenseVerifyError) {
            return setLicenseError(new UserListResult());
        }
        UserListResult userListResult = new UserListResult();

        // Synchronous call. Its code and message are copied into the SDK result before success is
        // checked, so failures pass through with the tool API's own code.
        GetUserListResult result = SignetToolApi.getUserList(context);

        userListResult.setErrCode(result.getErrCode());
        userListResult.setErrMsg(result.getErrMsg());

        // The user list is only filled on success; on any other code it stays unset.
        if (SUCCESS.equals(result.getErrCode())) {
            List<UserBean> userBeans = new ArrayList<>();

            Map<String, String> map = result.getUserListMap();

            Set<Map.Entry<String, String>> entrys = map.entrySet();

            // Each map entry becomes a UserBean: the key is the msspID and the value is the
            // display name. The list follows the map's iteration order.
            for (Map.Entry<String, String> entry : entrys) {
                UserBean bean = new UserBean();
                bean.setMsspID(entry.getKey());
                bean.setName(entry.getValue());
                userBeans.add(bean);
            }

            userListResult.setUserList(userBeans);
        }

        return userListResult;
    }

    /**
     * 获取用户状态
     *
     * @param context
     * @param msspID   用户唯一标识
     * @param callBack
     */
    public void getUserState(Context context, String msspID, final GetUserStateCallBack callBack) {
        // The core's UserStateResult type is reused for the error result, because the caller's
        // callback takes that type directly.
        if (isLicenseVerifyError) {
            callBack.onGetUserState(setLicenseError(new UserStateResult()));
            return;
        }
        // The core CheckStateCallBack drives the state check, and its result is forwarded
        // unchanged.
        SignetCoreApi.useCoreFunc((new CheckStateCallBack(context, msspID) {

            @Override
            public void onCheckKeyStateResult(UserStateResult result) {
                callBack.onGetUserState(result);
            }

        }));
    }

    /**
     * 发起注册（服务器二维码）
     *
     * @param context
     * @param challenge 服务器二维码数据
     * @param callBack
     */
    public void qrReqCert(Context context, String challenge, final ReqCertCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onReqCert(setLicenseError(new ReqCertResult()));
            return;
        }

        // With an empty challenge, registration starts from the context alone. The other branch
        // passes the challenge first, so the two RegisterCallBack constructors take their
        // arguments in different orders.
        if (TextUtils.isEmpty(challenge)) {
            SignetCoreApi.useCoreFunc(new RegisterCallBack(context) {

                @Override
                public void onRegisterResult(RegisterResult result) {
                    // Copies only the code, message, msspID, mobile number and user name from the
                    // core RegisterResult; the caller receives no other field.
                    ReqCertResult reqCertResult = new ReqCertResult();
                    reqCertResult.setErrCode(result.getErrCode());
                    reqCertResult.setErrMsg(result.getErrMsg());
                    reqCertResult.setMsspID(result.getMsspID());
                    reqCertResult.setMobile(result.getUserMobile());
                    reqCertResult.setName(result.getUserName());
                    callBack.onReqCert(reqCertResult);
                }

            });
        } else {
            SignetCoreApi.useCoreFunc(new RegisterCallBack(challenge, context) {

                @Override
                public void onRegisterResult(RegisterResult result) {
                    ReqCertResult reqCertResult = new ReqCertResult();
                    reqCertResult.setErrCode(result.getErrCode());
                    reqCertResult.setErrMsg(result.getErrMsg());
                    reqCertResult.setMsspID(result.getMsspID());
                    reqCertResult.setMobile(result.getUserMobile());
                    reqCertResult.setName(result.getUserName());
                    callBack.onReqCert(reqCertResult);
                }

            });
        }
    }

    /**
     * 签名（服务器二维码）
     *
     * @param context
     * @param msspID
     * @param challenge 服务器二维码数据
     * @param callBack
     */
    public void qrSignData(Context context, String msspID, String challenge, final boolean isBackPin, final SignDataResultCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onSignResult(setLicenseError(new cn.org.bjca.unifysdk.signet.bean.SignDataResult()));
            return;
        }
        // An empty challenge selects the (context, msspID) constructor; otherwise the challenge is
        // passed as the first argument.
        if (TextUtils.isEmpty(challenge)) {
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID) {

                @Override
                public void onSignDataResult(SignDataResult result) {
                    cn.org.bjca.unifysdk.signet.bean.SignDataResult signDataResult = new cn.org.bjca.unifysdk.signet.bean.SignDataResult();

                    signDataResult.setErrCode(result.getErrCode());
                    signDataResult.setErrMsg(result.getErrMsg());
                    signDataResult.setCert(result.getCert());
                    signDataResult.setSignJobID(result.getSignDataJobId());

                    // When isBackPin is false, the PIN field is never set and keeps whatever
                    // default the bean has.
                    if (isBackPin) {
                        signDataResult.setPin(result.getPin());
                    }

                    List<SignDataInfos> signDataInfos = result.getSignDataInfos();

                    // A null per-document list from the core leaves the bean's list unset, so
                    // callers must handle a missing list.
                    if (signDataInfos != null) {
                        List<SignDataInfo> signDataInfoList = new ArrayList<>();

                        for (SignDataInfos infos : signDataInfos) {
                            SignDataInfo info = new SignDataInfo();

                            info.setSignJobID(infos.getSignDataJobID());
                            info.setSignParame(infos.getSignParame());
                            info.setSignature(infos.getSignature());
                            info.setDocuName(infos.getDocuName());
                            info.setDocuUrl(infos.getDocuUrl());

                            signDataInfoList.add(info);
                        }

                        signDataResult.setSignDataInfoList(signDataInfoList);
                    }

                    callBack.onSignResult(signDataResult);
                }

            });
        } else {
            // Same mapping as the branch above; only the constructor differs, because it carries
            // the challenge.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(challenge, context, msspID) {

                @Override
                public void onSignDataResult(SignDataResult result) {
                    cn.org.bjca.unifysdk.signet.bean.SignDataResult signDataResult = new cn.org.bjca.unifysdk.signet.bean.SignDataResult();

                    signDataResult.setErrCode(result.getErrCode());
                    signDataResult.setErrMsg(result.getErrMsg());
                    signDataResult.setCert(result.getCert());
                    signDataResult.setSignJobID(result.getSignDataJobId());

                    if (isBackPin) {
                        signDataResult.setPin(result.getPin());
                    }

                    List<SignDataInfos> signDataInfos = result.getSignDataInfos();

                    if (signDataInfos != null) {
                        List<SignDataInfo> signDataInfoList = new ArrayList<>();

                        for (SignDataInfos infos : signDataInfos) {
                            SignDataInfo info = new SignDataInfo();

                            info.setSignJobID(infos.getSignDataJobID());
                            info.setSignParame(infos.getSignParame());
                            info.setSignature(infos.getSignature());
                            info.setDocuName(infos.getDocuName());
                            info.setDocuUrl(infos.getDocuUrl());

                            signDataInfoList.add(info);
                        }

                        signDataResult.setSignDataInfoList(signDataInfoList);
                    }

                    callBack.onSignResult(signDataResult);
                }

            });
        }
    }

    /**
     * 获取用户证书
     *
     * @param context
     * @param msspID
     * @param certType
     * @return
     */
    public GetCertResult getUserCert(Context context, String msspID, CertType certType) {
        if (isLicenseVerifyError) {
            return setLicenseError(new GetCertResult());
        }
        // Forwards to the tool API with the caller's certificate type and returns its result
        // unchanged.
        return SignetToolApi.getUserCert(context, msspID, certType);
    }

    /**
     * 获取手写签名图
     *
     * @param context
     * @param msspID
     * @return
     */
    public SignImageResult getSignPic(Context context, String msspID) {
        if (isLicenseVerifyError) {
            return setLicenseError(new SignImageResult());
        }
        // Synchronous lookup of the stored signature image; the tool API's result is returned as
        // is.
        return SignetToolApi.getSignImage(context, msspID);

    }

    /**
     * 获取生物信息注册状态
     *
     * @param context
     * @param msspID
     * @return
     */
    public BioStatusResult getBioIDStatus(Context context, String msspID) {
        if (isLicenseVerifyError) {
            return setLicenseError(new BioStatusResult());
        }
        // Synchronous lookup of biometric registration status; the tool API's result is returned
        // as is.
        return SignetToolApi.getBioStatus(context, msspID);
    }

    /**
     * 找回用户
     *
     * @param context
     * @param callBack
     */
    public void findBackUser(Context context, final FindBackCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onFindBack(setLicenseError(new FindBackUserResult()));
            return;
        }
        // Starts recovery with only a context and the FINDBACK_USER type, so the core flow
        // collects any user details itself.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, FindBackType.FINDBACK_USER) {

            @Override
            public void onFindBackResult(FindBackUserResult result) {
                callBack.onFindBack(result);
            }

        });
    }

    /**
     * 通过用户信息进行找回
     *
     * @param context
     * @param name
     * @param number
     * @param type
     * @param phoneNumber
     * @param callBack
     */
    public void findbackUserInfo(Context context, String name, String number, IdCardType type, String phoneNumber, final FindBackCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onFindBack(setLicenseError(new FindBackUserResult()));
            return;
        }

        // An empty phone number selects the four-argument constructor; otherwise the phone number
        // is passed as a fifth argument. Name, number and card type are forwarded in both
        // branches.
        if (TextUtils.isEmpty(phoneNumber)) {
            SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name, number, type) {

                @Override
                public void onFindBackResult(FindBackUserResult result) {
                    callBack.onFindBack(result);
                }
            });
        } else {
            SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name, number, type, phoneNumber) {

                @Override
                public void onFindBackResult(FindBackUserResult result) {
                    callBack.onFindBack(result);
                }
            });
        }
    }

    //============================UI接口==============================================

    /**
     * 初始化签名盾
     *
     * @param context
     * @param signetConfig 签名盾配置文件
     * @return
     */
    public SignetBaseResult initConfig(Context context, SignetConfig signetConfig) {
        // Neither this method nor setShowPrivacy reads the license flag, so configuration still
        // works after a license failure.
        SignetBaseResult result = new SignetBaseResult();
        // A null config is rejected with a fixed parameter-error code before any core call is
        // made.
        if (signetConfig == null) {
            result.setErrCode("0x12200001");
            result.setErrMsg("参数异常 : 参数不能为空");
            return result;
        }
        // The server URL must be set first. If that fails, its result is returned and the app id
        // is never set, so a partial setup shows up as the URL error.
        result = SignetCoreApi.setSignetServUrl(context, signetConfig.getServUrl());
        if (!SUCCESS.equals(result.getErrCode())) {
            return result;
        }
        // The final result comes from setAppId alone, so success here means both steps succeeded.
        result = SignetCoreApi.setAppId(context, signetConfig.getAppId());
        return result;
    }

    /**
     * 设置隐私模式
     *
     * @param context     Act上下文实例
     * @param isShowPrivacy 是否使用隐私模式 true 隐私模式 false 非隐私模式
     */
    public void setShowPrivacy(Context context, boolean isShowPrivacy) {
        // Converts the flag into the integer mode the core expects: true gives 0 and false gives
        // 1. Both branches overwrite the initial 0.
        int showType = 0;
        if (isShowPrivacy) {
            showType = 0;
        } else {
            showType = 1;
        }
        SignetCoreApi.setShowPrivacyMode(context, showType);
    }


    /**
     * 设置手写签名图
     *
     * @param context
     * @param imageBase64 手写签名图片base64编码数据
     * @param type        设置手写签名类型
     * @param callBack
     */
    public void setSignPic(Context context, String imageBase64, SetSignImgType type, final SetSignImageResultCallBack callBack) {
        if (isLicenseVerifyError) {
            // Reuses the core's SignImageResult type for the error result, matching the type the
            // caller's callback takes.
            callBack.onSignImageResult(setLicenseError(new SignImageResult()));
            return;
        }
        // The image data and type go to the core without checks, and the core's result is
        // forwarded unchanged.
        SignetCoreApi.useCoreFunc(new SetSignImageCallBack(context, imageBase64, type) {
            @Override
            public void onSetSignImageResult(SignImageResult result) {
                callBack.onSignImageResult(result);
            }
        });
    }


    /**
     * 对用户进行自助注册操作
     *
     * @param context
     * @param callBack
     */
    public void selfRegister(Context context, final ReqCertCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onReqCert(setLicenseError(new ReqCertResult()));
            return;
        }
        // Self-registration runs through the core's OCR flow with the REGISTER operation, and its
        // outcome arrives as a string map instead of a typed result.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.REGISTER) {

            @Override
            public void onOcrResult(Map<String, String> map) {
                // Reads fixed keys from the OCR map. Any key that is missing leaves the matching
                // field null, including the error code.
                ReqCertResult result = new ReqCertResult();
                result.setErrCode(map.get("ERR_CODE"));
                result.setErrMsg(map.get("ERR_MSG"));
                result.setMsspID(map.get("USER_MSSPID"));
                result.setMobile(map.get("USER_MOBILE"));
                result.setName(map.get("USER_NAME"));
                callBack.onReqCert(result);
            }
        });
    }

    /**
     * 设置指纹
     *  @param context
     * @param msspId
     * @param type     设置指纹操作类型
     * @param callBack
     */
    public void setFingerStatus(Context context, String msspId, String fingerMsg,SetFingerOperType type, final SetFingerResultCallBack callBack) {
        if (isLicenseVerifyError) {
            // The error result is a plain SignetBaseResult, because the finger callback takes that
            // base type.
            callBack.onSetFingerResult(setLicenseError(new SignetBaseResult()));
            return;
        }
        // An empty fingerMsg selects the constructor without it; otherwise it is passed as the
        // fourth argument after the operation type.
        if(TextUtils.isEmpty(fingerMsg)){
            SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspId, type) {
                @Override
                public void onSetFingerResult(SignetBaseResult result) {
                    callBack.onSetFingerResult(result);
                }
            });
        }else{
            SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspId, type,fingerMsg) {
                @Override
                public void onSetFingerResult(SignetBaseResult result) {
                    callBack.onSetFingerResult(result);
                }
            });
        }
    }

    /**
     * 触发签名流程
     *
     * @param context
     * @param msspId   用户唯一标识
     * @param docuMsg  待签名文档数据
     * @param docuType 待签名文档类型
     * @param isBackPin  返回pin码:true 返回 false 不返回
     * @param callBack
     */
    public void signData(Context context, String msspId, String docuMsg, String docuType, final boolean isBackPin, final SignDataResultCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onSignResult(setLicenseError(new cn.org.bjca.unifysdk.signet.bean.SignDataResult()));
            return;
        }

        // An empty docuType selects the three-argument constructor, so the core applies its own
        // document type. docuMsg is passed as is in both branches.
        if (TextUtils.isEmpty(docuType)) {

            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspId, docuMsg) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    // Same conversion as in qrSignData: the PIN is copied only when requested, and
                    // a null per-document list leaves the bean's list unset.
                    cn.org.bjca.unifysdk.signet.bean.SignDataResult signDataResult = new cn.org.bjca.unifysdk.signet.bean.SignDataResult();
                    signDataResult.setErrCode(result.getErrCode());
                    signDataResult.setErrMsg(result.getErrMsg());
                    signDataResult.setCert(result.getCert());
                    signDataResult.setSignJobID(result.getSignDataJobId());
                    if (isBackPin) {
                        signDataResult.setPin(result.getPin());
                    }
                    List<SignDataInfos> signDataInfos = result.getSignDataInfos();
                    if (signDataInfos != null) {
                        List<SignDataInfo> signDataInfoList = new ArrayList<>();
                        for (SignDataInfos infos : signDataInfos) {
                            SignDataInfo info = new SignDataInfo();
                            info.setSignJobID(infos.getSignDataJobID());
                            info.setSignParame(infos.getSignParame());
                            info.setSignature(infos.getSignature());
                            info.setDocuName(infos.getDocuName());
                            info.setDocuUrl(infos.getDocuUrl());
                            signDataInfoList.add(info);
                        }
                        signDataResult.setSignDataInfoList(signDataInfoList);
                    }
                    callBack.onSignResult(signDataResult);
                }

            });

        } else {
            // A non-empty docuType is passed as the fourth argument; the result mapping is
            // identical to the branch above.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspId, docuMsg, docuType) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    cn.org.bjca.unifysdk.signet.bean.SignDataResult signDataResult = new cn.org.bjca.unifysdk.signet.bean.SignDataResult();
                    signDataResult.setErrCode(result.getErrCode());
                    signDataResult.setErrMsg(result.getErrMsg());
                    signDataResult.setCert(result.getCert());
                    signDataResult.setSignJobID(result.getSignDataJobId());
                    if (isBackPin) {
                        signDataResult.setPin(result.getPin());
                    }
                    List<SignDataInfos> signDataInfos = result.getSignDataInfos();
                    if (signDataInfos != null) {
                        List<SignDataInfo> signDataInfoList = new ArrayList<>();
                        for (SignDataInfos infos : signDataInfos) {
                            SignDataInfo info = new SignDataInfo();
                            info.setSignJobID(infos.getSignDataJobID());
                            info.setSignParame(infos.getSignParame());
                            info.setSignature(infos.getSignature());
                            info.setDocuName(infos.getDocuName());
                            info.setDocuUrl(infos.getDocuUrl());
                            signDataInfoList.add(info);
                        }
                        signDataResult.setSignDataInfoList(signDataInfoList);
                    }
                    callBack.onSignResult(signDataResult);
                }

            });
        }
    }

    /**
     * 页面发起坐标注册
     *
     * @param context
     * @param msspId   用户唯一标识
     * @param bsData   原生页面坐标信息数据
     * @param callBack
     */
    public void reqCert(Context context, String msspId, String bsData, final ReqCertCallBack callBack) {
        if (isLicenseVerifyError) {
            callBack.onReqCert(setLicenseError(new ReqCertResult()));
            return;
        }
        // Both branches register with RegisterType.COORDINATE. bsData is added as a fourth
        // argument only when it is non-empty.
        if (TextUtils.isEmpty(bsData)) {
            SignetCoreApi.useCoreFunc(new RegisterCallBack(context, msspId, RegisterType.COORDINATE) {
                @Override
                public void onRegisterResult(RegisterResult registerResult) {
                    // Copies the same five fields as qrReqCert, from the core RegisterResult into
                    // the SDK's ReqCertResult.
                    ReqCertResult result = new ReqCertResult();
                    result.setErrCode(registerResult.getErrCode());
                    result.setErrMsg(registerResult.getErrMsg());
                    result.setMsspID(registerResult.getMsspID());
                    result.setMobile(registerResult.getUserMobile());
                    result.setName(registerResult.getUserName());
                    callBack.onReqCert(result);
                }
            });
        } else {
            SignetCoreApi.useCoreFunc(new RegisterCallBack(context, msspId, RegisterType.COORDINATE, bsData) {
                @Override
                public void onRegisterResult(RegisterResult registerResult) {
                    ReqCertResult result = new ReqCertResult();
                    result.setErrCode(registerResult.getErrCode());
                    result.setErrMsg(registerResult.getErrMsg());
                    result.setMsspID(registerResult.getMsspID());
                    result.setMobile(registerResult.getUserMobile());
                    result.setName(registerResult.getUserName());
                    callBack.onReqCert(result);
                }
            });
        }
    }

}
