/*
 * Public entry point of the signature plugin. It holds one SignatureR3Core and forwards every call
 * to it unchanged: arguments, return values and thrown exceptions all pass through. The core is
 * built in the constructor from the context, app id and app key, and every later call acts on that
 * same instance, so whatever state the core keeps between calls is shared by all of them. No
 * method here adds checks or state of its own.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R3.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R3.api.Interface.SignatureAPIInterface;
import cn.org.bjca.anysign.android.R3.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.SignatureNotGeneratedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.plugins.FdRecorderStatusListener;

/**
 * 电子签名的逻辑类，是使用电子签名插件的入口。
 * 
 */
public class SignatureAPI implements SignatureAPIInterface {

    /**
     * The only field. It is assigned once in the constructor and never replaced, so every
     * forwarding method reaches the same core instance.
     */
    private SignatureR3Core R3Core;

    /**
     * 构造函数
     * 
     * @param context 传入的上下文的context
     * @param appid  开发者ID
     * @param appkey 开发者密钥
     */
	public SignatureAPI(Context context,String appid,String appkey) {
			R3Core = new SignatureR3Core(context,appid,appkey);
	}

	/**
	 * 添加批量电子签名对象 {@link BatchSignatureObj }到签名队列。
	 */
	@Override
	public int addBatchSignatureObj(BatchSignatureObj batchSigObj)
			throws BadFormatException, WrongContextIdException {
		// Returns the core's int result as is; BadFormatException and WrongContextIdException come
		// from the core, not from this class.
		return R3Core.addBatchSignatureObj(batchSigObj);
	}

	/**
	 * 添加印章对象 {@link CachetObj} 到印章队列。
     *
     * @param cachetObj 签章对象类
	 */
	@Override
	public void addChachetObj(CachetObj cachetObj) {
		// No null check is done here, so a null cachetObj reaches the core as is.
		R3Core.addChachetObj(cachetObj);
	}
	
	/**
	 * 添加数据对象到数据队列。
	 */
	@Override
	public int addDataObj(cn.org.bjca.anysign.android.api.core.DataObj dataObj) {
		// Takes the core-package DataObj, written fully qualified to tell it apart from any
		// same-named type in this package; the int result comes straight from the core.
		return R3Core.addDataObj(dataObj);
	}

	@Override
	public void addMediaObj(MediaObj audioObj) {
		R3Core.addMediaObj(audioObj);
	}

    /**
     * 添加拍照对象到拍照队列
     *
     * @param photoObj 拍照配置类
     */
	@Override
	public void addPhotoObj(cn.org.bjca.anysign.android.api.plugin.PhotoObj photoObj) {
		R3Core.addPhotoObj(photoObj);
	}

	/**
	 * 添加电子签名对象 {@link SignatureObj } 到签名队列。
	 */
	@Override
	public int addSignatureObj(int cid, SignRule signRule, String commitment) {
		// First of three addSignatureObj overloads; this one passes cid, rule and commitment text
		// separately and returns the core's int.
		return R3Core.addSignatureObj(cid, signRule, commitment);
	}

	/**
	 * 添加电子签名对象 {@link SignatureObj } 到签名队列。
	 */
	@Override
	public int addSignatureObj(int cid, SignRule signRule, String commitment,
			int titleSpanFromOffset, int titleSpanToOffset) {
		// Same as the three-argument form plus the title span offsets, which are forwarded without
		// any range check here; compare SignatureObj's constructor, which checks and pads such
		// spans itself.
		return R3Core.addSignatureObj(cid, signRule, commitment, titleSpanFromOffset, titleSpanToOffset);
	}

	/**
	 * 添加电子签名对象 {@link SignatureObj } 到签名队列
	 */
	@Override
	public int addSignatureObj(SignatureObj singObj) {
		// Takes an already built object, e.g. one made with new SignatureObj(cid, rule, text),
		// whose public constructors already rejected a null rule.
		return R3Core.addSignatureObj(singObj);
	}

	/**
	 * 完成整理工作，准备提交到服务器
	 */
	@Override
	public void commit() {
		// Gives nothing back: it has no return value and no declared checked exception.
		R3Core.commit();
	}

	/**
	 * 删除业务唯一流水号的流水。
     *
     * @param businessId 业务唯一流水号
     * @return 是否删除成功
     */
	@Override
	public boolean deleteBusinessSession(String businessId) {
		return R3Core.deleteBusinessSession(businessId);
	}

	/**
	 * 以业务唯一流水号参数的父流水号，删除业务唯一流水号的流水，及其子流水。
     *
     * @param businessId 父流水号
     * @return 是否删除成功
     */
	@Override
	public boolean deleteBusinessSessionWithSub(String businessId) {
		// Differs from deleteBusinessSession only in which core method is called; the boolean
		// comes straight from the core.
		return R3Core.deleteBusinessSessionWithSub(businessId);
	}

	/**
	 * 删除数据
	 */
	@Override
	public void deleteData(int cid) {
		R3Core.deleteData(cid);
	}
	
	@Override
	public void finalizeAPI() {
		// Forwards teardown to the core; this wrapper keeps its reference afterwards, so later
		// calls still reach the same core object.
		R3Core.finalizeAPI();
	}

	@Override
	public String getAPIVersion() {
		return R3Core.getAPIVersion();
	}

	/**
	 * 获取签名返回的附件列表。
     *
     * @return key value形式的附件列表。
     */
	@Override
	public SparseArray<String> getAttachments() {
		// Returns whatever SparseArray the core returns, without copying it.
		return R3Core.getAttachments();
	}

	@Override
	public Bitmap getSignatureBitmap(int cid) {
		return R3Core.getSignatureBitmap(cid);
	}

    /**
     * 生成加密签名数据对象
     *
     * @return 返回加密后的数据对象。
     * @throws SignatureNotGeneratedException 签名未生成异常
     */
	@Override
	public Object getUploadDataGram() throws SignatureNotGeneratedException {
		// Meant to follow a true result from isReadyToUpload; otherwise the core may throw the
		// declared SignatureNotGeneratedException.
		return R3Core.getUploadDataGram();
	}

	@Override
	public boolean hasBufferedRecord(String signGroupId) {
		return R3Core.hasBufferedRecord(signGroupId);
	}
	
	/**
	 * 签名是否已创建。
	 * @return 当返回true时，可以进行 getUploadDataGram操作
	 */
	@Override
	public boolean isReadyToUpload() {
		return R3Core.isReadyToUpload();
	}

	/**
	 * 重置，清空所有信息，重新构建新的签名会话
	 */
	@Override
	public void reset() {
		R3Core.reset();
	}

	@Override
	public boolean restoreBusiness(String indexSessionId,String backSessionId) {
		return R3Core.restoreBusiness(indexSessionId,backSessionId);
	}
	
	@Override
	public boolean setBusinessSessionID(String rootSessionId, String sessionId) {
		return R3Core.setBusinessSessionID(rootSessionId, sessionId);
	}

	@Override
	public void setContext(Context context) {
		// Replaces the context the core was built with; the wrapper itself holds no context.
		R3Core.setContext(context);
	}
	
	@Override
	public void setData(int cid, Object data) throws WrongContextIdException { 
		R3Core.setData(cid, data);
	}

	@Override
	public void setDialogAnimation(int style) {
		R3Core.setDialogAnimation(style);
	}

	@Override
	public int setEvidence(int signId, int cid,
			BioType bioType, byte[] bytes, boolean sealOnly, int sessionIndex) {
		// All six evidence arguments, including the raw byte array, pass through unchanged, and
		// the int result is the core's.
		return R3Core.setEvidence(signId, cid, bioType, bytes, sealOnly, sessionIndex);
	}

	/**
     * 设置电子签名监听器 {@link OnSignatureResultListener }。
     *
     * @param listener 电子签名监听器
	 */
	@Override
	public void setOnSignatureResultListener(OnSignatureResultListener listener) {
		R3Core.setOnSignatureResultListener(listener);
	}

	/**
	 * 设置录像监听器 {@link RecordStatusListener }。
     *
     * @param listener 录像状态监听器
     *
	 */
	@Override
	public void setRecordStatusListener(RecordStatusListener listener) {
		// One of three setRecordStatusListener overloads, for video, audio and fingerprint
		// listeners; Java picks among them at compile time from the argument's static type.
		R3Core.setRecordStatusListener(listener);
	}

    /**
     * 设置音频监听器 {@link OnRecordStatusListener }。
     *
     * @param listener 录像状态监听器
     *
	 */
	@Override
	public void setRecordStatusListener(OnRecordStatusListener listener) {
		R3Core.setRecordStatusListener(listener);
	}

	/**
	 * 设置指纹监听监听器 {@link FdRecorderStatusListener }。
	 */
	@Override
	public void setRecordStatusListener(FdRecorderStatusListener listener) {
		R3Core.setRecordStatusListener(listener);
	}
	
	/**
	 * 设置模板，一次只能设置一个
	 */
	@Override
	public int setTemplate(int cid, byte[] contentUtf8, String templateSerial)
			throws DataFormErrorException {
		return R3Core.setTemplate(cid, contentUtf8, templateSerial);
	}

	@Override
	public int setTemplate(int cid, byte[] contentUtf8, String businessId, String templateSerial) throws DataFormErrorException {
		// Adds a business id to the three-argument form; both forms pass DataFormErrorException up
		// from the core.
		return R3Core.setTemplate(cid,contentUtf8,businessId, templateSerial);
	}

    /**
     * 设置原文列表，一次可以设置多个。
     *
     * @param templateList 原文列表
     * @return 成功设置的模板个数。
     * @throws DataFormErrorException 模板格式错误异常
     */
	@Override
	public int setTemplates(TemplateList templateList)
			throws DataFormErrorException {
		// Passes the whole list in one call and returns the core's count. While a TemplateList is
		// locked, its addTemplate and clear log a warning and change nothing.
		return R3Core.setTemplates(templateList);
	}
	
	/**
	 * 弹出电子签名对话框。
	 */
	@Override
	public void showInputDialog(int cid) throws ApiNotInitializedException {
		R3Core.showInputDialog(cid);
	}

	/**
	 * 弹出电子签名对话框。
     *
     * @param signId 签名对象沟通用唯一标志
     * @param mparam 电子签名对象用户输入控件的配置参数类
	 */
	@Override
	public void showInputDialog(int signId, SignatureObj.Parameters mparam) throws ApiNotInitializedException {
		// Also passes per-dialog input Parameters, such as the face-detection and picture-saving
		// flags.
		R3Core.showInputDialog(signId, mparam);
	}

	@Override
	public boolean startMediaRecording(int type, boolean isStart) throws ApiNotInitializedException, BadFormatException {
		// Recording start and stop return the core's booleans; the thrown exceptions are the
		// core's as well.
		return R3Core.startMediaRecording(type, isStart);
	}

	@Override
	public boolean stopMediaRecording(int cid) throws ApiNotInitializedException {
		return R3Core.stopMediaRecording(cid);
	}

	@Override
	public boolean takePicture(int type) {
		return R3Core.takePicture(type);
	}

    /**
     * 拍照并提取证据。
     *
     * @param type    证据类型
     * @param params  拍照配置类参数
     * @param sessionIndex 原文索引
     * @param bioType 生物证据类型
     * @return 返回是否拍照成功
     * @throws ApiNotInitializedException API没有正确初始化异常
     * @throws BadFormatException        参数错误异常
     */
	@Override
	@Deprecated
	public boolean takePictureEvidence(int type, cn.org.bjca.anysign.android.api.plugin.PhotoObj params,
									   int sessionIndex, BioType bioType, boolean sealOnly) throws ApiNotInitializedException, BadFormatException {
		// Deprecated, yet it still forwards all five arguments, sealOnly included, to the core.
		return R3Core.takePictureEvidence(type, params, sessionIndex, bioType, sealOnly);
	}

}
