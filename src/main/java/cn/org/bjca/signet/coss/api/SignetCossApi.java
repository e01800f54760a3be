/*
 * Exposes the signing SDK's operations through a single process-wide facade, and every method
 * forwards its arguments unchanged to the CossApiCore returned by CossApiCore.getInstance().
 * Callers first obtain the facade through getCossApiInstance, which builds the one instance on
 * first use and then writes the given app ID and service URL into the core on every call.
 * Operations that return a Coss...Result answer synchronously, and the rest report through the
 * callback they are given. cossCreateSSLChannel is static and can be called before any facade
 * exists.
 */
package cn.org.bjca.signet.coss.api;

import android.content.Context;

import cn.org.bjca.signet.coss.bean.CossClearCertResult;
import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult;
import cn.org.bjca.signet.coss.bean.CossGetUserListResult;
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

import java.util.ArrayList;

public class SignetCossApi {

    /**
     * Created lazily, once. It is volatile so that a thread seeing a non-null reference in the
     * unlocked check also sees the fully constructed object.
     */
    private static volatile SignetCossApi instance;


    /**
     * Static and assigned only in the constructor, so it stays null until the first
     * getCossApiInstance call. Every instance method dereferences it directly.
     */
    private static CossApiCore coreInstance;

    /**
     * Private, so getCossApiInstance is the only way to get an instance.
     */
    private SignetCossApi(){
        coreInstance = CossApiCore.getInstance();
    }




    /**
     * Calls CossApiCore.getInstance() itself instead of using coreInstance, so it works before
     * getCossApiInstance has ever run. Its appId goes straight to the core call and is not stored
     * through setAppId.
     */
    public static void cossCreateSSLChannel(String appId, int scene, CertOptions
            certOptions, CossCreateSSLChannelCallBack createSSLChannelCallBack){
        CossApiCore.getInstance().cossCreateSSLChannel(appId, scene, certOptions ,createSSLChannelCallBack);
    }

    // 初始化 SignetCossApi 的应用ID和服务地址
    public static SignetCossApi getCossApiInstance(String appId,String servURL) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each building one.
        if (null == instance) {
            synchronized (SignetCossApi.class) {
                if (null == instance) {
                    instance = new SignetCossApi();
                }
            }
        }

        // Runs on every call, outside the lock and even when the instance already existed, so each
        // call replaces the app ID and service URL held by the shared core. For example, a second
        // call with different values also changes what later calls see through the reference
        // returned by the first call, because both are the same object.
        coreInstance.setAppId(appId);
        coreInstance.setServURL(servURL);

        return instance;
    }

    //批量签名接口
    public void cossBatchSign(Context context, String signList, String pin, ArrayList<String> userList,
                              CossBatchSignCallBack signCallBack) {
        // Passes the sign list string, PIN and user list through unchanged. The outcome arrives
        // through signCallBack, not as a return value.
        coreInstance.cossBatchSign(context, signList, pin, userList, signCallBack);
    }

    //证书制卡接口
    public void cossCertProcessCenter(Context context, String userId, String opType, CossCertProcessCenterCallBack callBack) {
        // opType is forwarded as a plain String with no checking at this layer, and the result is
        // delivered only through callBack.
        coreInstance.cossCertProcessCenter(context, userId, opType, callBack);
    }

    //清除证书
    public CossClearCertResult cossClearCert(Context context, String pin, CertType certType) {
        // Synchronous: the core's CossClearCertResult is returned as is, so the caller reads
        // errCode and errMsg from it instead of waiting for a callback.
        return coreInstance.cossClearCert(context, pin, certType);
    }

    //查询生物特征状态
    public CossGetBioStatusResult cossGetBioIDStatus(Context context,String pin, BioType bioType){
        // The facade name cossGetBioIDStatus maps to the core's cossGetBioStatus, and the core's
        // result is returned directly.
        return coreInstance.cossGetBioStatus(context, pin, bioType);
    }

    //获取证书
    public void cossGetCert(Context context, String pin, CertType certType, CossGetCertCallBack getCertCallback){
        // Asynchronous: nothing is returned here, and the certificate outcome arrives through
        // getCertCallback.
        coreInstance.cossGetCert(context, pin, certType, getCertCallback);
    }

    //获取签名任务列表
    public void cossGetSignList(Context context, String pin, SignListInfo signListInfo
            , CossGetSignatureTaskListCallBack callBack) {
        // signListInfo carries the paging, the date range and the list type. The type is UNSIGN
        // unless the caller changed it.
        coreInstance.cossGetSignList(context, pin, signListInfo, callBack);
    }

    //获取签名图片
    public void cossGetSignPic(Context context, String pin, String signId, CossGetSignPicCallBack callBack) {
        // signId selects the picture, and the outcome is delivered through callBack.
        coreInstance.cossGetSignPic(context, pin, signId, callBack);
    }

    //获取本机用户列表
    public CossGetUserListResult cossGetUserList(Context context) {
        // Needs no PIN, unlike most operations here, and returns the core's result synchronously.
        return coreInstance.cossGetUserList(context);
    }

    //查询用户状态
    public void cossGetUserState(Context context,String pin, CossGetUserStateCallBack callBack){
        // Asynchronous; the state comes back through callBack rather than as a
        // CossGetUserStateResult return value.
        coreInstance.cossGetUserState(context, pin, callBack);
    }

    //修改口令
    public void cossModifyPin(Context context, String userId, String newPin, String oldPin,
                              CossModifyPinCallBack commonCallBack){
        // The argument order is newPin and then oldPin, the reverse of the old-then-new reading a
        // caller might expect, and it must stay aligned with the core signature.
        coreInstance.cossModifyPin(context, userId, newPin, oldPin, commonCallBack);
    }

    public void cossQrReqCert(Context context, CossReqCertCallBack callBack){
        // Variant with no PIN argument; it uses the same callback type as cossReqCert.
        coreInstance.cossQrReqCert(context, callBack);
    }

    public void cossQrReqCertWithPin(Context context, String pin, CossReqCertCallBack callBack){
        // Like cossQrReqCert but with a PIN, which is forwarded unchanged.
        coreInstance.cossQrReqCertWithPin(context, pin, callBack);
    }

    public void cossQrSign(Context context, String data, CossSignCallBack signCallBack){
        // Takes data and no PIN; the result goes to a CossSignCallBack, as for cossSign.
        coreInstance.cossQrSign(context, data, signCallBack);
    }

    public void cossQrSignWithPin(Context context, String data, String pin, CossSignCallBack signCallBack){
        // The order here is data and then pin, the opposite of cossSign, which takes pin before
        // data.
        coreInstance.cossQrSignWithPin(context, data, pin, signCallBack);
    }

    //申请证书接口
    public void cossReqCert(Context context, String pin, CossReqCertCallBack callBack){
        // Forwards the PIN unchanged; the outcome comes only through callBack.
        coreInstance.cossReqCert(context, pin, callBack);
    }

    //带口令申请证书
    public void cossReqCertWithPin(Context context, String pin, String oldPin, CossReqCertCallBack callBack){
        // pin comes before oldPin, as in cossSetFingerWithPin, but unlike cossModifyPin, which
        // puts the new PIN before the old.
        coreInstance.cossReqCertWithPin(context, pin, oldPin, callBack);
    }

    //校验用户信息后申请证书
    public void cossReqCertWithPinCheckUserInfo(Context context, String pin, String oldPin, CossReqCertCallBack callBack){
        // Same arguments as cossReqCertWithPin; only the core method differs.
        coreInstance.cossReqCertWithPinCheckUserInfo(context, pin, oldPin, callBack);
    }

    //设置自动签时长
    public void cossSetAutoSignTime(Context context, String pin,
                                    int autoSignTime, CossSetAutoSignTimeCallBack setAutoSignTimeBack) {
        // autoSignTime is an int passed straight through, with no range check at this layer.
        coreInstance.cossSetAutoSignTime(context, pin,autoSignTime, setAutoSignTimeBack);
    }


    //设置指纹
    public void cossSetFinger(Context context, String pin, CossSetFingerType fingerType,
                              CossSetFingerCallBack cossSetFingerCallBack) {
        // fingerType selects the finger setting, and the outcome goes to cossSetFingerCallBack.
        coreInstance.cossSetFinger(context, pin,fingerType, cossSetFingerCallBack);
    }

    //带口令设置指纹
    public void cossSetFingerWithPin(Context context, String pin, String oldPin,
                                     CossSetFingerCallBack cossSetFingerCallBack) {
        // Takes an oldPin in place of a CossSetFingerType and forwards both PINs in the order pin,
        // oldPin.
        coreInstance.cossSetFingerWithPin(context, pin,oldPin, cossSetFingerCallBack);
    }

    //设置签名图片
    public void cossSetSignatureImage(Context context, String pin,
                                      SetSignImgType signImgType, CossUploadSignatureImageCallBack updateSignImgCallBack) {
        // signImgType chooses how the image is set, and the upload outcome goes to
        // updateSignImgCallBack.
        coreInstance.cossSetSignatureImage(context, pin,signImgType, updateSignImgCallBack);
    }

    //签名接口
    public void cossSign(Context context, String pin, String data, CossSignCallBack signCallBack){
        // Argument order is pin then data, the reverse of cossQrSignWithPin.
        coreInstance.cossSign(context, pin, data, signCallBack);
    }

    //签名后获取口令
    public void cossSignBackPin(Context context,String pin, String data, CossSignPinCallBack signCallBack){
        // Uses CossSignPinCallBack instead of CossSignCallBack, the same callback type as
        // cossSignChallengePinBackPin and cossSignWithComment.
        coreInstance.cossSignBackPin(context, pin, data, signCallBack);
    }

    //挑战口令再签名
    public void cossSignChallengePin(Context context, String pin, String data,
                                     CossSignCallBack signCallBack){
        // Same arguments and callback type as cossSign; only the core method differs.
        coreInstance.cossSignChallengePin(context, pin, data, signCallBack);
    }

    //挑战口令再签名后获取口令
    public void cossSignChallengePinBackPin(Context context, String pin, String data,
                                            CossSignPinCallBack signCallBack){
        // Same as cossSignChallengePin except that it reports through CossSignPinCallBack.
        coreInstance.cossSignChallengePinBackPin(context, pin, data, signCallBack);
    }

    //带批注签名
    public void cossSignWithComment(Context context, String pin, String data, String comment,
                                    CossSignPinCallBack signCallBack){
        // The comment string is forwarded unchanged, and the result goes to a CossSignPinCallBack,
        // not a CossSignCallBack.
        coreInstance.cossSignWithComment(context, pin, data, comment, signCallBack);
    }

    //带口令签名
    public void cossSignWithPin(Context context, String pin, String data, String oldPin,
                                CossSignCallBack signCallBack){
        // oldPin comes after data here, whereas cossReqCertWithPin places oldPin directly after
        // pin.
        coreInstance.cossSignWithPin(context, pin, data, oldPin, signCallBack);
    }




    public void setShowPrivacyMode(Context context, int privacyMode) {
        // privacyMode is an int forwarded unchanged, with no range check at this layer.
        coreInstance.setShowPrivacyMode(context,privacyMode);
    }
}
