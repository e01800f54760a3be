package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISealSignAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.BJCAIdentityCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

/**
 * Public seal-signing API. Each method passes straight through to one AnySignCore2 instance and
 * returns that call's error code.
 */
public class SealSignAPI implements ISealSignAPI {

    AnySignCore2 core;

    /**
     * 公章签章相关API实现的构造函数
     */
    public SealSignAPI(Context context){
        // One core is made per API instance, so all state such as content, signatures and cache
        // belongs to this object.
        this.core = new AnySignCore2(context);
    }


    /**
     * Error codes returned by the methods below. 0 is the only success value, and callers should
     * compare against these constants rather than raw numbers.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_API_NOT_INITED = 31010101;
    public static final int ERROR_ILLEGAL_CHANNEL = 31010201;
    public static final int ERROR_NULL_CHANNEL = 31010202;
    public static final int ERROR_NULL_ORIGINAL_CONTENT = 31010301;
    public static final int ERROR_ORIGINAL_ALREADY_SET = 31010302;
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31010401;
    public static final int ERROR_OUT_OF_MEMORY = 31010404;
    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31010405;
    public static final int ERROR_DENIED_PRIVACYPOLICY = 31010909;
    public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31010403;
    public static final int ERROR_WRONG_SIGNINDEX = 31010406;
    public static final int ERROR_SIGNATURE_WRONG_IDENTITY = 31010407;
    public static final int ERROR_SIGNATURE_UNAME_FORMAT = 31010408;
    public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31010502;
    public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31010501;
    public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31010601;
    public static final int ERROR_GENREQUEST_NULL_SIGN = 31010602;

    /**
     * 添加签批备注对象
     *
     * @param obj  签章签批备注对象
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int addCommentObj(SealCommentObj obj) {
        // The comment's signIndex must refer to a signature object that has already been added.
        return core.addComment(obj);
    }

    /**
     * 添加证据
     *
     * @param sindex      添加到的签章ID
     * @param commentIndex     添加到签章ID中的签批备注ID
     * @param content     证据内容
     * @param datatype    证据类型
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int addEvidence(int sindex,int commentIndex, byte[] content, DataType datatype) {
        // The evidence is attached to the comment given by sindex and commentIndex. Null content
        // is expected to produce ERROR_ADD_EVIDENCE_NULL_CONTENT.
        return core.attachEvidence(sindex, commentIndex, content, datatype);
    }

    /**
     * 添加签章对象
     *
     * @param obj  签章对象
     * @param type 签章类型
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int addSignatureObj(SealSignObj obj, SignatureType type) {
        // The type decides whether the signature carries comments, SIGN_TYPE_SIGN_COMMENT, or is a
        // plain signature.
        return core.addSignObj(obj, type);
    }

    /**
     * 根据会话ID删除缓存数据
     *
     */
    @Deprecated
    public int deleteCacheDataWithSessionId(String sessionId) {
        return core.removeCacheData(sessionId);
    }

    /**
     * 根据子会话ID删除缓存数据
     *
     */
    @Deprecated
    public int deleteCacheDataWithSubSessionId(String subSessionId) {
        return core.deleteCacheByKey(subSessionId);
    }

    /**
     * 释放SEALSIGN_API中的资源
     */
    @Override
    public void finalizeAPI(){
        // Call this when finished. The core's resources are released, and the API should not be
        // used afterwards.
        core.release();
    };

    /**
     * 生成签章请求数据包
     *
     * @return Object 签章请求数据包
     */
    @Override
    public Object genSignRequest() {
        // Call isReadyToGen first. The returned packet is whatever the core builds from the
        // content, signatures and evidence set so far.
        return core.getUploadDataGram();
    }

    /**
     * 获取公章的API版本号
     *
     * @return String 版本号
     */
    @Override
    public String getAPIVersion() {
        return core.getSdkVersion();
    }

    /**
     * 获取缓存中记录的缓存数据
     *
     * @param key 缓存中数据原文和密钥匹配的Key
     * @return String 返回组合的保存数据
     */
    @Override
    public String getCacheDatas(String key) {
        // The key must be the same one later passed to setCacheDatas to restore this state.
        return core.exportCacheData(key);
    }

    /**
     * @deprecated
     * 查询是否存在缓存记录.
     */
    @Deprecated
    public boolean hasBufferedRecord(String subSessionId) {
        return core.existsCacheData(subSessionId);
    }


    /**
     * 校验原文及签章对象是否准备完毕
     *
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int isReadyToGen() {
        // Returns 0 only when the original content and signature objects are complete enough to
        // generate a request.
        return core.validateSealData();
    }

    @Deprecated
    public int readCacheDataWithSessionId(String seesionId,String srsSessionId) {
        return core.restoreCache(seesionId,srsSessionId);
    }

    /**
     * 重置签章状态,重新回到初始状态
     */
    @Override
    public void resetAPI() {
        // Clears signing state so content and signatures can be set again on the same instance.
        core.resetSignState();
    }


    /**
     * 保存缓存数据
     *
     * @param subSessionId   缓存数据的标识
     * @param serialNo       流水号
     *
     */
    @Deprecated
    public int saveCacheDataWithSessionId(String subSessionId,String serialNo){
        return core.setCacheKeys(subSessionId,serialNo);
    }

    /**
     * 根据Key恢复缓存数据
     *
     * @param key         自定义的缓存key
     * @param cacheData   外部恢复的缓存数据
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int setCacheDatas(String key,String cacheData) {
        // Restores state previously exported by getCacheDatas under the same key. The data is in
        // Base64 form.
        return core.restoreCacheFromBase64(cacheData, key);
    }

    /**
     * 设置渠道
     *
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int setChannel(String channel) {
        // The channel string is handed to the core's setPin.
        return core.setPin(channel);
    }

    @Deprecated
    public void setContext(Context context){
        core.setContext(context);
    }

    /**
     * 设置身份采集接口
     *
     * @param impl 身份采集接口实现
     * @return None
     */
    @Override
    public void setIdentityCapture(BJCAIdentityCapture impl) {
        core.setIdentityCapture(impl);
    }

    /**
     * 设置签署原文,需要签署的原文Byte对象
     *
     * @param originalContent 原文数据
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int setOrigialContent(byte[] originalContent) {
        // The content can be set once. A second call is expected to return
        // ERROR_ORIGINAL_ALREADY_SET until resetAPI is called.
        return core.setOriginalDocument(originalContent);
    }

    /**
     * 设置签章结果监听
     *
     * @param listener 回调函数实现
     * @return None
     */
    @Override
    public void setSealSignResultListener(OnSealSignResultListener listener) {
        core.setSealResultListener(listener);
    }

    /**
     * 签章备注对话框
     *
     * @param signIndex 需要显示备注框的签名字段ID
     * @param commentIndex 需要显示备注框的签批备注字段ID
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int showCommentDialog(int signIndex, int commentIndex) {
        // The signature and comment must both have been added first. Otherwise an index error code
        // is returned.
        return core.startCommentSignature(signIndex, commentIndex);
    }

    /**
     * 签章对话框
     *
     * @param index 需要显示签章框的签名字段ID
     * @return int 错误码 0表示成功，失败返回非0，参考错误码描述
     */
    @Override
    public int showSignatureDialog(int index) {
        // index is the signIndex of a signature object that has already been added.
        return core.startSignature(index);
    }

    /**
     * 启用OCR识别，需要传入OCR识别的参数
     */
    @Override
    public int startOCR(BJCAAnySignOCRCapture ocrCaptureApi) {
        // The OCR capture object is stored in the core and used for recognition during signing.
        return core.setOCRCapture2(ocrCaptureApi);
    }

}
