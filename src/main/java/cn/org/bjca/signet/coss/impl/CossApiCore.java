/*
 * Exposes certificate enrolment, signing, fingerprint and local-proxy operations through one
 * shared instance. Each Activity-backed method validates its arguments and local certificate
 * state, then starts SignetCossApiActivity with a numeric request code and a Bundle of parameters.
 * The Activity reports back through the static resultCallBack, whose per-call implementation
 * clears the apiUsing busy flag and forwards the result to the caller's callback. While apiUsing
 * is true those methods return without calling back, and every early error path clears the flag
 * again. appId must be set first, because it keys every UserInfoStore lookup, and
 * cossCreateSSLChannel instead drives a native proxy library directly.
 */
package cn.org.bjca.signet.coss.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.gateway.CertOptions;
import cn.org.bjca.signet.coss.impl.bean.protocol.gateway.InitData;
import cn.org.bjca.signet.coss.impl.callback.ResultCallback;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.utils.FingerprintHelper;
import cn.org.bjca.signet.coss.impl.utils.JsonUtils;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;
import cn.org.bjca.signet.coss.impl.utils.gateway.CLibrary;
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

import com.sun.jna.ptr.IntByReference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CossApiCore {
    /**
     * Holds the callback of the Activity request in flight; being static, the Activity can reach
     * it without a reference to this object. Each startCoreActivity call overwrites it, so only
     * the most recent request's callback is reachable.
     */
    public static ResultCallback resultCallBack;
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference to an object whose construction it does not yet
     * observe as finished.
     */
    private static volatile CossApiCore instance;
    /**
     * Busy flag for the Activity-backed methods: set on entry, cleared by the error helpers, by
     * the local early returns and by the result callbacks. A call made while it is true is dropped
     * without any callback.
     */
    private boolean apiUsing = false;
    /**
     * Second key, next to the user identity, for every UserInfoStore read, update and delete and
     * for FingerprintHelper.deleteKeys; it stays null until setAppId is called.
     */
    private String appId;
    /**
     * Only stored and returned through getServURL and setServURL here.
     */
    private String servURL;


    /**
     * Private so that getInstance is the only way to obtain the shared object and its busy flag.
     */
    private CossApiCore() {
    }

    /**
     * The first null check avoids taking the class lock once the instance exists. The second,
     * inside the lock, stops two threads that both saw null from each building their own instance.
     */
    public static CossApiCore getInstance() {
        if (instance == null) {
            synchronized (CossApiCore.class) {
                if (instance == null) {
                    instance = new CossApiCore();
                }
            }
        }
        return instance;
    }

    /**
     * Used by the onResult handlers: the Activity passes a plain CossResultBase, and this copies
     * its code, message and certificate state into the caller's typed result. It clears apiUsing,
     * which ends the busy period for every handler that returns through it.
     */
    private <T extends CossResultBase> T setBaseError(T res, CossResultBase baseRes) {
        res.setErrCode(baseRes.getErrCode());
        res.setErrMsg(baseRes.getErrMsg());
        res.setCertState(baseRes.getCertState());
        apiUsing = false;
        return res;
    }

    /**
     * Every validation failure returns through here. For example, detail "authCode为空" gives code
     * "0x12200001" and message "参数异常：authCode为空". Clearing apiUsing lets the caller retry at once.
     */
    private <T extends CossResultBase> T setIllegalParamError(T res, String msg) {
        res.setErrCode("0x12200001");
        res.setErrMsg("参数异常：" + msg);
        apiUsing = false;
        return res;
    }

    /**
     * Shared result for the case where hasCert returns false; it also clears apiUsing because the
     * call ends here.
     */
    private <T extends CossResultBase> T setNoCertError(T res) {
        res.setErrCode("0x14300001");
        res.setErrMsg("本地无证书");
        apiUsing = false;
        return res;
    }

    /**
     * A pending "isWaiting_" + msspID preference counts as having a certificate, so operations on
     * a certificate that is still being issued go on to the Activity. For example, "isWaiting_u1"
     * = true returns true without touching the store; otherwise every certificate for the identity
     * and appId must be present.
     */
    private boolean hasCert(Context context, String msspID) {
        boolean waiting = PreferenceStore.getBoolean(context, "isWaiting_" + msspID, false);
        if (waiting) {
            return true;
        }
        UserInfoStore store = UserInfoStore.getInstance(context);
        return store.hasAllCerts(msspID, appId);
    }

    /**
     * Writes the request code into the caller's bundle under "reqCode" so the Activity knows which
     * operation to run. The callback is stored before startActivity, so it is in place before the
     * Activity can deliver a result.
     */
    private void startCoreActivity(Context context, int codeFlag, Bundle bundle, ResultCallback resultCallBack) {
        Intent intent = new Intent();
        intent.setClass(context, SignetCossApiActivity.class);
        bundle.putInt("reqCode", codeFlag);
        intent.putExtras(bundle);
        CossApiCore.resultCallBack = resultCallBack;
        context.startActivity(intent);
    }

    /**
     * 文件 证书申请方法
     */
    public void cossReqCert(Context context, String authCode, CossReqCertCallBack callBack) {
        // Request code 1 with only "authCode" in the bundle; cossReqCertWithPin uses the same code
        // and adds "pin". TextUtils.isEmpty rejects both null and "".
        if (!apiUsing) {
            apiUsing = true;
            CossReqCertResult res = new CossReqCertResult();
            if (TextUtils.isEmpty(authCode)) {
                callBack.onCossReqCert(setIllegalParamError(res, "authCode为空"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("authCode", authCode);
            startCoreActivity(context, 1, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    // The flag is cleared before the caller's callback runs, so a new operation
                    // started from inside that callback is not dropped. The cast assumes the
                    // Activity hands back a CossReqCertResult for this request code.
                    apiUsing = false;
                    callBack.onCossReqCert((CossReqCertResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    // Reuses the result object made before validation; setBaseError fills it in
                    // and clears the busy flag.
                    callBack.onCossReqCert(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 扫码 证书申请方法
     */
    public void cossQrReqCert(Context context, CossReqCertCallBack callBack) {
        // Takes no arguments to check, so the bundle sent with request code 3 carries nothing but
        // "reqCode".
        if (!apiUsing) {
            apiUsing = true;
            Bundle bundle = new Bundle();
            startCoreActivity(context, 3, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossReqCert((CossReqCertResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    // The result object is created only on the error path, since nothing failed
                    // earlier in this method.
                    CossReqCertResult res = new CossReqCertResult();
                    callBack.onCossReqCert(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 扫码 证书申请方法
     *
     * @param pin     证书密码
     */
    public void cossQrReqCertWithPin(Context context, String pin, CossReqCertCallBack callBack) {
        // The same request code 3 as cossQrReqCert; the bundle differs only by the "pin" entry.
        // The pin is required here: the emptiness check runs first, so isLengthValid only ever
        // sees a non-empty pin.
        if (!apiUsing) {
            apiUsing = true;
            CossReqCertResult res = new CossReqCertResult();
            if (TextUtils.isEmpty(pin)) {
                callBack.onCossReqCert(setIllegalParamError(res, "pin为空"));
                return;
            }
            if (!DeviceUtils.isLengthValid(pin)) {
                callBack.onCossReqCert(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("pin", pin);
            startCoreActivity(context, 3, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossReqCert((CossReqCertResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossReqCert(setBaseError(res, ret));
                }
            });
        }
    }


    /**
     * 文件 证书申请方法
     */
    public void cossReqCertWithPin(Context context, String authCode, String pin, CossReqCertCallBack callBack) {
        // Checks run in order authCode, pin present, pin length. With both arguments empty the
        // reported detail is about authCode.
        if (!apiUsing) {
            apiUsing = true;
            CossReqCertResult res = new CossReqCertResult();
            if (TextUtils.isEmpty(authCode)) {
                callBack.onCossReqCert(setIllegalParamError(res, "authCode为空"));
                return;
            }
            if (TextUtils.isEmpty(pin)) {
                callBack.onCossReqCert(setIllegalParamError(res, "pin为空"));
                return;
            }
            if (!DeviceUtils.isLengthValid(pin)) {
                callBack.onCossReqCert(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("authCode", authCode);
            bundle.putString("pin", pin);
            startCoreActivity(context, 1, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossReqCert((CossReqCertResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossReqCert(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 文件 证书申请方法，校验用户信息
     */
    public void cossReqCertWithPinCheckUserInfo(Context context, String authCode, String pin, CossReqCertCallBack callBack) {
        // Request code 2. Unlike cossReqCertWithPin the pin is optional: only a non-empty pin is
        // length-checked, and null or "" is put into the bundle as given.
        if (!apiUsing) {
            apiUsing = true;
            CossReqCertResult res = new CossReqCertResult();
            if (TextUtils.isEmpty(authCode)) {
                callBack.onCossReqCert(setIllegalParamError(res, "authCode为空"));
                return;
            }
            if (!TextUtils.isEmpty(pin) && !DeviceUtils.isLengthValid(pin)) {
                callBack.onCossReqCert(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("authCode", authCode);
            bundle.putString("pin", pin);
            startCoreActivity(context, 2, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossReqCert((CossReqCertResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossReqCert(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 证书处理中心，本地没有待处理的证书状态时直接返回成功
     */
    public void cossCertProcessCenter(Context context, String msspID, String pin, CossCertProcessCenterCallBack callBack) {
        // Validates the identity and optional pin, then requires a certificate. If no
        // "certStateList_" + msspID entry is stored, it reports success locally without starting
        // the Activity; otherwise request code 18 processes the pending states.
        if (!apiUsing) {
            apiUsing = true;
            CossResultBase res = new CossResultBase();

            if (TextUtils.isEmpty(msspID)) {
                callBack.onCertProcessCenterResult(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (!TextUtils.isEmpty(pin) && !DeviceUtils.isLengthValid(pin)) {
                callBack.onCertProcessCenterResult(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            // The certificate check runs before the state list is read, so an identity with no
            // certificate reports the no-certificate error even if a list is still stored.
            boolean hasCert = hasCert(context, msspID);
            if (!hasCert) {
                CossResultBase result = setNoCertError(res);
                callBack.onCertProcessCenterResult(result);
                return;
            }
            String certStateList = PreferenceStore.getString2(context, "certStateList_" + msspID, "");
            // getString2 falls back to "", so a missing key and an empty stored value both take
            // this local-success path.
            if (TextUtils.isEmpty(certStateList)) {
                apiUsing = false;
                res.setErrCode("0x00000000");
                res.setErrMsg("成功");
                callBack.onCertProcessCenterResult(res);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspID);
            bundle.putString("pin", pin);
            startCoreActivity(context, 18, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCertProcessCenterResult((CossResultBase) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    // This handler passes the Activity's base result through unchanged instead of
                    // copying it via setBaseError, so it clears the flag itself.
                    apiUsing = false;
                    callBack.onCertProcessCenterResult(ret);
                }
            });
        }
    }

    /**
     * 创建SSL信道
     *
     * @param flag      只支持 2 或 4
     * @param callBack  成功时返回一个指向 127.0.0.1 本地代理端口的URL
     */
    public void cossCreateSSLChannel(String url, int flag, CertOptions certOptions, CossCreateSSLChannelCallBack callBack) {
        // Runs synchronously on the calling thread and does not take the busy flag; the callback
        // is invoked exactly once before the method returns, on every path.
        CossCreateSSLChannelResult res = new CossCreateSSLChannelResult();
        if (TextUtils.isEmpty(url)) {
            CossCreateSSLChannelResult result = setIllegalParamError(res, "url为空");
            callBack.onCreateSSLChannelResult(result);
            return;
        }
        // Only flag values 2 and 4 are accepted; for example 3 is rejected before any native call
        // is made.
        if (flag != 2 && flag != 4) {
            CossCreateSSLChannelResult result = setIllegalParamError(res, "flags 只支持 2 或 4");
            callBack.onCreateSSLChannelResult(result);
            return;
        }
        URL urlObj;
        try {
            // java.net.URL rejects strings without a known protocol, such as a bare host name,
            // with MalformedURLException.
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            CossCreateSSLChannelResult result = setIllegalParamError(res, "url格式错误");
            callBack.onCreateSSLChannelResult(result);
            return;
        }
        // port is an out-parameter that the native create call fills with the proxy's listening
        // port. localPort is never written, so the InitData local port is always 0.
        IntByReference port = new IntByReference(0);
        IntByReference localPort = new IntByReference(0);
        // The native library is initialised on every call, before the proxy is created.
        CLibrary.INSTANCE.srp_proxy_init();
        InitData initData = new InitData();
        initData.setHost(urlObj.getHost());
        // getPort returns -1 when the URL has no explicit port, so the protocol default is used
        // instead. An https URL without a port gives 443, while one ending in ":8080" gives 8080.
        initData.setPort(urlObj.getPort() != -1 ? urlObj.getPort() : urlObj.getDefaultPort());
        initData.setLocalIP("127.0.0.1");
        initData.setLocalPort(localPort.getValue());
        initData.setFlags(flag);
        initData.setCertOptions(certOptions);
        // The InitData fields, including the optional certificate options, are serialised to JSON
        // because the native create function takes its whole configuration as one JSON string.
        String json = JsonUtils.toJson(initData);
        int result = CLibrary.INSTANCE.srp_tcp_proxy_create_with_json(json, port);
        // A native return of 0 means success, and port then holds the value used in the returned
        // URL.
        if (result == 0) {
            res.setErrCode("0x00000000");
            res.setErrMsg("成功");
            res.setSslUrl("http://" + "127.0.0.1:" + port.getValue());
        } else {
            res.setErrCode("0x12200000");
            // The native status code is appended to the message; a return of -3, for example,
            // gives "网关错误:-3".
            res.setErrMsg("网关错误" + ":" + result);
        }
        callBack.onCreateSSLChannelResult(res);
    }


    /**
     * 获取本地证书
     */
    public CossGetCertResult cossGetCert(Context context, String cossIdentity, CertType certType) {
        // Reads stored certificates straight from UserInfoStore, without the busy flag or a
        // certificate check. Each type's field name is "_" followed by the type's toString(). A
        // lookup that throws is printed and that type is left out of the map, while the result
        // still reports "0x00000000".
        CossGetCertResult res = new CossGetCertResult();
        if (TextUtils.isEmpty(cossIdentity)) {
            return setIllegalParamError(res, "msspId为空");
        }
        HashMap<CertType, String> certMap = new HashMap<CertType, String>();
        UserInfoStore store = UserInfoStore.getInstance(context);

        if (certType == CertType.ALL_CERT) {
            // ALL_CERT expands to the four concrete types. Each is read in its own try block, so
            // one failing lookup does not stop the others.
            CertType[] types = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
            for (CertType type : types) {
                try {
                    certMap.put(type, store.getUserField(cossIdentity, appId, "_" + type.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                certMap.put(certType, store.getUserField(cossIdentity, appId, "_" + certType.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        res.setErrCode("0x00000000");
        res.setErrMsg("成功");
        res.setCertMap(certMap);

        return res;
    }

    /**
     * Callback form of cossGetCert. It first answers "89003038" while the "isWaiting_" flag is
     * set. That is the same flag hasCert treats as having a certificate, so this reader refuses
     * while the Activity-backed operations proceed. Otherwise it delegates to the synchronous
     * overload.
     */
    public void cossGetCert(Context context, String cossIdentity, CertType certType, CossGetCertCallBack callBack) {
        CossGetCertResult res = new CossGetCertResult();
        if (TextUtils.isEmpty(cossIdentity)) {
            callBack.onGetCert(setIllegalParamError(res, "msspId为空"));
            return;
        }
        boolean waiting = PreferenceStore.getBoolean(context, "isWaiting_" + cossIdentity, false);
        if (waiting) {
            res.setErrCode("89003038");
            res.setErrMsg("证书尚未生成,请等待证书导入");
            callBack.onGetCert(res);
            return;
        }
        CossGetCertResult result = cossGetCert(context, cossIdentity, certType);
        callBack.onGetCert(result);
    }

    /**
     * 签名
     *
     * @param signJobId 签名任务ID
     */
    public void cossSign(Context context, String msspId, String signJobId, CossSignCallBack callBack) {
        // Request code 4 with identity and job id; cossSignWithPin uses the same code and adds
        // "pin". The certificate check runs only after both arguments pass validation.
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult res = new CossSignResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSign(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (TextUtils.isEmpty(signJobId)) {
                callBack.onCossSign(setIllegalParamError(res, "signJobId为空"));
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignResult result = setNoCertError(res);
                callBack.onCossSign(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("signJobId", signJobId);
            startCoreActivity(context, 4, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSign((CossSignResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSign(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 签名，回调返回 CossSignPinResult
     */
    public void cossSignBackPin(Context context, String msspId, String signJobId, CossSignPinCallBack callBack) {
        // The same checks and bundle as cossSign, but request code 5, and the result is typed as
        // CossSignPinResult.
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult res = new CossSignPinResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (TextUtils.isEmpty(signJobId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "signJobId为空"));
                return;
            }
            if (!hasCert(context, msspId)) {
                callBack.onCossSignPin(setNoCertError(res));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("signJobId", signJobId);
            startCoreActivity(context, 5, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSignPin((CossSignPinResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSignPin(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 带证书密码的签名
     */
    public void cossSignWithPin(Context context, String msspId, String signJobId, String pin, CossSignCallBack callBack) {
        // Checks run in order: identity, job id, pin present, pin length, then certificate. With
        // valid arguments but no stored certificate, for example, the caller gets "0x14300001".
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult res = new CossSignResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSign(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (TextUtils.isEmpty(signJobId)) {
                callBack.onCossSign(setIllegalParamError(res, "signJobId为空"));
                return;
            }
            if (TextUtils.isEmpty(pin)) {
                callBack.onCossSign(setIllegalParamError(res, "pin为空"));
                return;
            }
            if (!DeviceUtils.isLengthValid(pin)) {
                callBack.onCossSign(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignResult result = setNoCertError(res);
                callBack.onCossSign(result);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("signJobId", signJobId);
            bundle.putString("pin", pin);
            startCoreActivity(context, 4, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSign((CossSignResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSign(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 有附言签名能力
     *
     * @param comment   作为 pin 传给签名页面
     */
    public void cossSignWithComment(Context context, String msspId, String signJobId, String comment, CossSignPinCallBack callBack) {
        // Request code 7. The comment is optional and length-checked only when non-empty, with the
        // same message the pin checks use. It is forwarded under the "pin" key.
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult res = new CossSignPinResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (TextUtils.isEmpty(signJobId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "signJobId为空"));
                return;
            }

            if (!TextUtils.isEmpty(comment) && !DeviceUtils.isLengthValid(comment)) {
                callBack.onCossSignPin(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignPinResult result = setNoCertError(res);
                callBack.onCossSignPin(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("signJobId", signJobId);
            bundle.putString("pin", comment);
            startCoreActivity(context, 7, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSignPin((CossSignPinResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSignPin(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 获取存在的用户信息
     */
    public CossGetUserListResult cossGetUserList(Context context) {
        // Synchronous and without the busy flag. Any exception from the store becomes code
        // "0x12200000" with the exception's message, which Throwable.getMessage may return as
        // null.
        CossGetUserListResult res = new CossGetUserListResult();
        try {
            UserInfoStore store = UserInfoStore.getInstance(context);
            HashMap<String, String> userMap = store.listUsers(context, appId);
            res.setErrCode("0x00000000");
            res.setErrMsg("成功");
            res.setUserListMap(userMap);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            res.setErrCode("0x12200000");
            res.setErrMsg(e.getMessage());
            return res;
        }
    }

    /**
     * 获取用户身份状态，本地无证书时状态码为本地无证书
     */
    public void cossGetUserState(Context context, String cossIdentity, CossGetUserStateCallBack callBack) {
        // The empty-identity case is handled inline with the same code and message prefix that
        // setIllegalParamError would produce.
        if (!apiUsing) {
            apiUsing = true;
            final CossGetUserStateResult res = new CossGetUserStateResult();
            if (TextUtils.isEmpty(cossIdentity)) {
                res.setErrCode("0x12200001");
                res.setErrMsg("参数异常：" + "msspId为空");
                apiUsing = false;
                callBack.onGetUserState(res);
                return;
            }

            boolean hasCert = hasCert(context, cossIdentity);
            // A missing certificate is not an error here: the call succeeds with errCode
            // "0x00000000" and carries "0x14300001" in userStateCode instead.
            if (!hasCert) {
                apiUsing = false;
                res.setErrCode("0x00000000");
                res.setErrMsg("成功");
                res.setUserStateCode("0x14300001");
                callBack.onGetUserState(res);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", cossIdentity);
            // Request code 11, reached only when hasCert is true.
            startCoreActivity(context, 11, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onGetUserState((CossGetUserStateResult) t1);

                }

                @Override
                public void onResult(CossResultBase ret) {
                    // Unlike setBaseError, only the code and message are copied; the certificate
                    // state from the Activity is not carried over.
                    res.setErrCode(ret.getErrCode());
                    res.setErrMsg(ret.getErrMsg());
                    apiUsing = false;
                    callBack.onGetUserState(res);
                }
            });
        }
    }

    /**
     * 设置自动签名时间
     */
    public void cossSetAutoSignTime(Context context, String msspId, int autoSignTime, CossSetAutoSignTimeCallBack callBack) {
        // The int is not range-checked; any value, including 0 or a negative one, is sent to the
        // Activity with request code 17.
        if (!apiUsing) {
            apiUsing = true;
            CossResultBase res = new CossResultBase();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSetAutoSignTimeResult(setIllegalParamError(res, "msspId为空"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossResultBase result = setNoCertError(res);
                callBack.onCossSetAutoSignTimeResult(result);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            // Sent as a string, so 30 becomes "30".
            bundle.putString("autoSignTime", autoSignTime + "");
            startCoreActivity(context, 17, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSetAutoSignTimeResult((CossResultBase) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    apiUsing = false;
                    callBack.onCossSetAutoSignTimeResult(ret);
                }
            });
        }
    }

    /**
     * 修改证书密码，原密码和新密码须同时为空或同时不为空
     */
    public void cossModifyPin(Context context, String cossIdentity, String pin, String newPin,
                              CossModifyPinCallBack callBack) {
        // Request code 20. Both pins may be empty together, which is the only case where neither
        // is length-checked.
        if (!apiUsing) {
            apiUsing = true;
            CossModifyPinResult res = new CossModifyPinResult();
            if (TextUtils.isEmpty(cossIdentity)) {
                callBack.onModifyPinResult(setIllegalParamError(res, "msspId为空"));
                return;
            }
            // The != on the two emptiness flags rejects exactly one empty pin: pin "1234" with
            // newPin "" gives false != true, which is an error, while both empty or both set pass.
            if (TextUtils.isEmpty(pin) != TextUtils.isEmpty(newPin)) {
                callBack.onModifyPinResult(setIllegalParamError(res, "原证书密码和新证书密码须同时为空或同时不为空"));
                return;
            }
            if (!TextUtils.isEmpty(pin) && !DeviceUtils.isLengthValid(pin)) {
                callBack.onModifyPinResult(setIllegalParamError(res, "传入的原证书密码过长"));
                return;
            }
            if (!TextUtils.isEmpty(newPin) && !DeviceUtils.isLengthValid(newPin)) {
                callBack.onModifyPinResult(setIllegalParamError(res, "传入的新证书密码过长"));
                return;
            }

            boolean hasCert = hasCert(context, cossIdentity);
            if (!hasCert) {
                CossModifyPinResult result = setNoCertError(res);
                callBack.onModifyPinResult(result);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", cossIdentity);
            bundle.putString("pin", pin);
            bundle.putString("newPin", newPin);
            startCoreActivity(context, 20, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onModifyPinResult((CossModifyPinResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    // The flag is cleared here and again inside setBaseError; the second write has
                    // no further effect.
                    apiUsing = false;
                    callBack.onModifyPinResult(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 批量签名接口
     */
    public void cossBatchSign(Context context, String msspId, String pin, ArrayList<String> signJobList, CossBatchSignCallBack callBack) {
        // Request code 16. The pin is optional, and the job list must be non-null and non-empty,
        // though its entries themselves are not checked.
        if (!apiUsing) {
            apiUsing = true;
            CossBatchSignResult res = new CossBatchSignResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossBatchSignResult(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (!TextUtils.isEmpty(pin) && !DeviceUtils.isLengthValid(pin)) {
                callBack.onCossBatchSignResult(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            // For a list, size() <= 0 is the same test as isEmpty(); both null and an empty list
            // are rejected.
            if (signJobList == null || signJobList.size() <= 0) {
                callBack.onCossBatchSignResult(setIllegalParamError(res, "signJobList为空"));
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossBatchSignResult result = setNoCertError(res);
                callBack.onCossBatchSignResult(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("pin", pin);
            bundle.putStringArrayList("signJobList", signJobList);
            startCoreActivity(context, 16, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossBatchSignResult((CossBatchSignResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossBatchSignResult(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 清除 证书，只支持 ALL_CERT
     */
    public CossClearCertResult cossClearCert(Context context, String msspId, CertType certType) {
        // Synchronous and without the busy flag. It removes the stored user and then both
        // preference keys, so neither hasCert's waiting shortcut nor cossCertProcessCenter's
        // pending list applies to the identity afterwards.
        CossClearCertResult res = new CossClearCertResult();
        if (TextUtils.isEmpty(msspId)) {
            CossClearCertResult result = setIllegalParamError(res, "msspId为空");
            return result;
        }
        if (certType == CertType.ALL_CERT) {
            try {
                UserInfoStore store = UserInfoStore.getInstance(context);
                store.deleteUser(msspId, appId);
                PreferenceStore.removeValue(context, "isWaiting_" + msspId);
                PreferenceStore.removeValue(context, "certStateList_" + msspId);
                res.setErrCode("0x00000000");
                res.setErrMsg("成功");
            } catch (CossException e) {
                res.setErrCode(e.getErrorCode());
                res.setErrMsg(e.getMessage());
            }

        } else {
            // Any other type, including null, fails the equality check above and lands here.
            return setIllegalParamError(res, "参数必须为ALL_CERT");
        }

        return res;
    }

    /**
     * 选择签章
     */
    public void cossSignChallengePin(Context context, String msspId, String signJobId, CossSignCallBack callBack) {
        // Request code 8. The signJobId argument is optional, length-checked only when non-empty,
        // and forwarded under the "pin" key rather than "signJobId".
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult res = new CossSignResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSign(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (!TextUtils.isEmpty(signJobId) && !DeviceUtils.isLengthValid(signJobId)) {
                callBack.onCossSign(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignResult result = setNoCertError(res);
                callBack.onCossSign(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("pin", signJobId);
            startCoreActivity(context, 8, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSign((CossSignResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSign(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 扫码 签名
     */
    public void cossQrSign(Context context, String msspId, CossSignCallBack callBack) {
        // Request code 6 with only the identity; cossQrSignWithPin shares the code and adds "pin".
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult res = new CossSignResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSign(setIllegalParamError(res, "msspId为空"));
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignResult result = setNoCertError(res);
                callBack.onCossSign(result);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            startCoreActivity(context, 6, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSign((CossSignResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSign(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 扫码 签名，带证书密码
     */
    public void cossQrSignWithPin(Context context, String msspId, String pin, CossSignCallBack callBack) {
        // The pin is required here, unlike the optional pins of cossBatchSign or
        // cossReqCertWithPinCheckUserInfo, and is length-checked only after the emptiness check.
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult res = new CossSignResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSign(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (TextUtils.isEmpty(pin)) {
                callBack.onCossSign(setIllegalParamError(res, "pin为空"));
                return;
            }
            if (!DeviceUtils.isLengthValid(pin)) {
                callBack.onCossSign(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignResult result = setNoCertError(res);
                callBack.onCossSign(result);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("pin", pin);
            startCoreActivity(context, 6, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSign((CossSignResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSign(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * Request code 19. The hint is not validated; it is put under "pin" as given, null included.
     */
    public void qrSignBackPin(Context context, String msspId, String hint, CossSignPinCallBack callBack) {
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult res = new CossSignPinResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "msspId为空"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignPinResult result = setNoCertError(res);
                callBack.onCossSignPin(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("pin", hint);
            startCoreActivity(context, 19, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSignPin((CossSignPinResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSignPin(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 选择签章，回调返回 CossSignPinResult
     */
    public void cossSignChallengePinBackPin(Context context, String msspId, String signJobId, CossSignPinCallBack callBack) {
        // The CossSignPinResult counterpart of cossSignChallengePin, with the same checks but
        // request code 9.
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult res = new CossSignPinResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (!TextUtils.isEmpty(signJobId) && !DeviceUtils.isLengthValid(signJobId)) {
                callBack.onCossSignPin(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossSignPinResult result = setNoCertError(res);
                callBack.onCossSignPin(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("pin", signJobId);
            startCoreActivity(context, 9, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossSignPin((CossSignPinResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossSignPin(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 获取个人签名图片
     */
    public void cossGetSignPic(Context context, String msspId, String signImgId, CossGetSignPicCallBack callBack) {
        // Request code 14. signImgId is not validated and is forwarded even when null.
        if (!apiUsing) {
            apiUsing = true;
            CossGetSignPicResult res = new CossGetSignPicResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onCossGetSignPicResult(setIllegalParamError(res, "msspId为空"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossGetSignPicResult result = setNoCertError(res);
                callBack.onCossGetSignPicResult(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("signImgId", signImgId);
            startCoreActivity(context, 14, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onCossGetSignPicResult((CossGetSignPicResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onCossGetSignPicResult(setBaseError(res, ret));
                }
            });
        }
    }

    /**
     * 开启或关闭指纹密码
     */
    public void cossSetFinger(Context context, String msspId, CossSetFingerType setFingerType, CossSetFingerCallBack callBack) {
        // Handles both directions. The bio status is queried first, so enabling an already enabled
        // fingerprint returns success at once. The sensor check applies to both directions, the
        // enrolled-fingerprint check only to enabling, and the certificate check to both.
        // Disabling is done locally, while enabling goes to the Activity with request code 10.
        if (!apiUsing) {
            apiUsing = true;
            CossResultBase res = new CossResultBase();

            if (TextUtils.isEmpty(msspId)) {
                callBack.onSetFinger(setIllegalParamError(res, "msspId为空"));
                return;
            }
            // cossGetBioStatus does its own certificate check and reads the stored fingerprint IV;
            // only a non-empty IV counts as enabled.
            boolean hasSetBio = cossGetBioStatus(context, msspId, BioType.FINGER).isBioStatus();
            if (setFingerType == CossSetFingerType.ENABLE_FINGER && hasSetBio) {
                res.setErrCode("0x00000000");
                res.setErrMsg("指纹密码已开启");
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }
            boolean hasFingerprintSensor = DeviceUtils.hasFingerprintSensor(context);
            if (!hasFingerprintSensor) {
                res.setErrCode("0x14200004");
                res.setErrMsg("设备不支持指纹");
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }
            boolean hasEnrolledFingerprints = DeviceUtils.hasEnrolledFingerprints2(context);
            // A device with no enrolled fingerprints can still disable, because this check applies
            // only when enabling.
            if (!hasEnrolledFingerprints && setFingerType == CossSetFingerType.ENABLE_FINGER) {
                res.setErrCode("0x14200007");
                res.setErrMsg("设备内无指纹");
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossResultBase result = setNoCertError(res);
                callBack.onSetFinger(result);
                return;
            }

            if (setFingerType == CossSetFingerType.DISABLE_FINGER) {
                try {
                    UserInfoStore store = UserInfoStore.getInstance(context);
                    // Emptying the IV field is what makes cossGetBioStatus report the fingerprint
                    // as off afterwards. The encrypted result field is cleared with it.
                    store.updateUserField(msspId, appId, "_FINGER_IV", "");
                    store.updateUserField(msspId, appId, "_FINGER_ENC_RESULT", "");
                    // Keys are deleted only after both field updates succeed. An exception from
                    // any of these steps is reported with code "0x12200000".
                    FingerprintHelper.deleteKeys(msspId, appId);
                    res.setErrCode("0x00000000");
                    res.setErrMsg("成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    res.setErrCode("0x12200000");
                    res.setErrMsg(e.getMessage());
                }
                // The flag is cleared on both the success and the exception path before the single
                // callback.
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            startCoreActivity(context, 10, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onSetFinger((CossResultBase) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    apiUsing = false;
                    callBack.onSetFinger(ret);
                }
            });
        }
    }

    /**
     * 使用证书密码开启指纹密码
     */
    public void cossSetFingerWithPin(Context context, String msspId, String pin, CossSetFingerCallBack callBack) {
        // Enable-only form that also sends the pin, using the same request code 10 as
        // cossSetFinger. The sensor and enrolled checks run unconditionally here because there is
        // no disable case.
        if (!apiUsing) {
            apiUsing = true;
            CossResultBase res = new CossResultBase();

            if (TextUtils.isEmpty(msspId)) {
                callBack.onSetFinger(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (TextUtils.isEmpty(pin)) {
                callBack.onSetFinger(setIllegalParamError(res, "pin为空"));
                return;
            }
            if (!DeviceUtils.isLengthValid(pin)) {
                callBack.onSetFinger(setIllegalParamError(res, "传入的证书密码过长"));
                return;
            }
            boolean hasSetBio = cossGetBioStatus(context, msspId, BioType.FINGER).isBioStatus();
            if (hasSetBio) {
                res.setErrCode("0x00000000");
                res.setErrMsg("指纹密码已开启");
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }
            boolean hasFingerprintSensor = DeviceUtils.hasFingerprintSensor(context);
            if (!hasFingerprintSensor) {
                res.setErrCode("0x14200004");
                res.setErrMsg("设备不支持指纹");
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }
            boolean hasEnrolledFingerprints = DeviceUtils.hasEnrolledFingerprints2(context);
            if (!hasEnrolledFingerprints) {
                res.setErrCode("0x14200007");
                res.setErrMsg("设备内无指纹");
                apiUsing = false;
                callBack.onSetFinger(res);
                return;
            }

            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossResultBase result = setNoCertError(res);
                callBack.onSetFinger(result);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            bundle.putString("pin", pin);
            startCoreActivity(context, 10, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onSetFinger((CossResultBase) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    apiUsing = false;
                    callBack.onSetFinger(ret);
                }
            });

        }
    }

    /**
     * 获取 当前证书下的 指纹已开启 状态
     */
    public synchronized CossGetBioStatusResult cossGetBioStatus(Context context, String msspId, BioType bioType) {
        // synchronized, so concurrent status queries run one at a time. No empty-identity check is
        // made; the identity goes straight into hasCert. Order of checks: certificate, then
        // FACEID, which answers "0x81400009" as unsupported.
        CossGetBioStatusResult result = new CossGetBioStatusResult();

        boolean hasCert = hasCert(context, msspId);
        if (!hasCert) {
            result = setNoCertError(result);
            return result;
        }

        if (bioType == BioType.FACEID) {
            result.setErrCode("0x81400009");
            result.setErrMsg("目前暂不支持人脸识别方式");
            return result;
        }

        UserInfoStore store = UserInfoStore.getInstance(context);
        // Any bio type other than FACEID, null included, is answered from the fingerprint IV
        // field.
        String ivValue = store.getUserField(msspId, appId, "_FINGER_IV");

        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        // isEmpty covers null and "", so an IV cleared by cossSetFinger's disable path reports
        // false.
        result.setBioStatus(!TextUtils.isEmpty(ivValue));

        return result;
    }


    /**
     * 设置用户的签名图片
     */
    public void cossSetSignatureImage(Context context, String msspId, SetSignImgType signImgType, CossUploadSignatureImageCallBack callBack) {
        // Request code 13. The image type must be non-null to pass validation; only the identity
        // is put into the bundle.
        if (!apiUsing) {
            apiUsing = true;
            CossUploadSignatureResult res = new CossUploadSignatureResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onUploadSignatureImage(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (signImgType == null) {
                callBack.onUploadSignatureImage(setIllegalParamError(res, "setSignImgType为空"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossUploadSignatureResult result = setNoCertError(res);
                callBack.onUploadSignatureImage(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            startCoreActivity(context, 13, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onUploadSignatureImage((CossUploadSignatureResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onUploadSignatureImage(setBaseError(res, ret));
                }
            });
        }
    }


    /**
     * 获取签名任务列表
     */
    public void cossGetSignList(Context context, String msspId, SignListInfo signListInfo, CossGetSignatureTaskListCallBack callBack) {
        // Request code 15. Both pageNum and pageSize must be at least 1; for example pageNum 0
        // with pageSize 10 is rejected.
        if (!apiUsing) {
            apiUsing = true;
            CossGetSignListResult res = new CossGetSignListResult();
            if (TextUtils.isEmpty(msspId)) {
                callBack.onGetSignatureTaskList(setIllegalParamError(res, "msspId为空"));
                return;
            }
            if (signListInfo == null) {
                callBack.onGetSignatureTaskList(setIllegalParamError(res, "signListInfo为空"));
                return;
            }
            if (signListInfo.getPageNum() <= 0 || signListInfo.getPageSize() <= 0) {
                callBack.onGetSignatureTaskList(setIllegalParamError(res, "页码和条数必须大于0"));
                return;
            }
            boolean hasCert = hasCert(context, msspId);
            if (!hasCert) {
                CossGetSignListResult result = setNoCertError(res);
                callBack.onGetSignatureTaskList(result);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("msspId", msspId);
            // The object travels through the Intent extras via putSerializable, so SignListInfo
            // has to be Serializable.
            bundle.putSerializable("signListInfo", signListInfo);
            startCoreActivity(context, 15, bundle, new ResultCallback() {

                @Override
                public void onRawResult(Object t1) {
                    apiUsing = false;
                    callBack.onGetSignatureTaskList((CossGetSignListResult) t1);
                }

                @Override
                public void onResult(CossResultBase ret) {
                    callBack.onGetSignatureTaskList(setBaseError(res, ret));
                }
            });
        }
    }


    public String getAppId() {
        return appId;
    }

    /**
     * Must be called before the store-backed methods, since every UserInfoStore lookup here passes
     * appId.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServURL() {
        return servURL;
    }

    public void setServURL(String servURL) {
        this.servURL = servURL;
    }

    /**
     * The int is stored as its decimal string, so 1 becomes "1" under the "privacy_mode" key.
     */
    public void setShowPrivacyMode(Context context, int paramInt) {
        PreferenceStore.saveRawString(context, "privacy_mode", String.valueOf(paramInt));
    }
}
