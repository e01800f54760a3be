package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.ISignatureAPI;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.utils.identity.BJCAIdentityCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

import java.util.List;

/**
 * 签名调用api类主体，提供签名，批量签名，签批，证据添加，缓存等功能。
 * <p></p>
 * 调用基本规则：首先创建此类对象，设置签章内容后调用显示方法，<br/>
 * 签名结果通过回调返回，最后判断是否就绪，就绪则生成请求。<br/>
 */
public class SignatureAPI implements ISignatureAPI{

    /**
     * 正确返回
     */
	public static final int SUCCESS = 0;
	/**
	 * 印章api未初始化<br>
	 */
	public static final int ERROR_API_NOT_INITED = 31000101;
	/**
	 * 通道号不合法<br>
	 */
	public static final int ERROR_ILLEGAL_CHANNEL = 31000201;
	/**
	 * 通道号为空<br>
	 */
	public static final int ERROR_NULL_CHANNEL = 31000202;
	/**
	 * 业务流水号为空<br>
	 */
	public static final int ERROR_NULL_BUSSINESSID = 31000301;
	/**
	 * 印章API不能重复设置一个被签批的内容<br>
	 */
	public static final int ERROR_ORIGINAL_ALREADY_SET = 31000302;
	/**
	 * 签名人为空<br>
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31000401;
	/**
	 * 签名规则为空<br>
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE = 31000402;
	/**
	 * 重复创建对话框<br>
	 */
	public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31000403;
	/**
	 * 内存溢出<br>
	 */
	public static final int ERROR_OUT_OF_MEMORY = 31000404;
	/**
	 * 签批序号错误<br>
	 */
	public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31000405;
	/**
	 * 签名次序错误<br>
	 */
	public static final int ERROR_WRONG_SIGNINDEX = 31000406;
	/**
	 * 摄像头不允许使用，权限被拒绝<br>
	 */
	public static final int ERROR_CAMERA_PERMISSIONDENIED = 31000407;
	/**
	 * 关键字规则为空<br>
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL_KWRULE = 31000408;
	/**
	 * 坐标规则为空<br>
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL_XYZ = 31000409;
	/**
	 * 印章参数为空<br>
	 */
	public static final int ERROR_SIGNATURE_CONFIG_NULL_CONFIG = 31000410;
	/**
	 * 参数错误<br>
	 */
	public static final int ERROR_SIGNATURE_title_WRONG_SPAN = 31000411;
	/**
	 * 参数错误<br>
	 */
	public static final int ERROR_SIGNATURE_MEMCACHE_NULL = 31000412;
	/**
	 * 参数错误<br>
	 */
	public static final int ERROR_SIGNATURE_UNAME_FORMAT = 31000413;
	/**
	 * 参数错误<br>
	 */
	public static final int ERROR_SIGNATURE_WRONG_IDENTITY = 31000414;
	/**
	 * 参数错误<br>
	 */
	public static final int ERROR_COMMITMENT_NULL = 31000415;
	/**
	 * 生成请求的配置错误<br>
	 */
	public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31000601;
	/**
	 * 参数错误<br>
	 */
	public static final int ERROR_GENREQUEST_NULL_SIGN = 31000602;
	/**
	 * 签名已有内容
	 */
	public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31000501;
	/**
	 * 证据内容不能为空<br>
	 */
	public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31000502;
	/**
	 * 数据格式不支持
	 */
	public static final int ERROR_ADD_EVIDENCE_WRONG_TYPE = 31000503;
	/**
	 * 证据哈希内容不能为空<br>
	 */
	public static final int ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT = 31000504;
	/**
	 * 印章对象不合法<br>
	 */
	public static final int ERROR_ILLEGAL_CACHET = 31000701;
	/**
	 * 添加照片的序号错误<br>
	 */
	public static final int ERROR_ADDPHOTO_WRONG_INDEX = 31000801;
	/**
	 * 缓存参数为空<br>
	 */
	public static final int ERROR_BUFFERRECORD_NULL_PARAMETER = 31000901;
	/**
	 * 缓存印章信息失败<br>
	 */
	public static final int ERROR_BUFFERRECORD_FAILURE = 31000902;
	/**
	 * 读取缓存失败<br>
	 */
	public static final int ERROR_READ_CACHEDATA_FAILURE = 31000903;
	/**
	 * 删除缓存失败<br>
	 */
	public static final int ERROR_DELETE_CACHEDATA_FAILURE = 31000904;
	/**
	 * 保存缓存失败<br>
	 */
	public static final int ERROR_SAVE_CACHEDATA_FAILURE = 31000905;
	/**
	 * 没有可删除的缓存<br>
	 */
	public static final int ERROR_NO_DELE_CACHEDATA = 31000906;
	/**
	 * 無原文<br>
	 */
	public static final int ERROR_NO_ORIGIALCONTENTS = 31000907;
	/**
	 * 正在提交中,請耐心等待<br>
	 */
	public static final int ERROR_REPEATCLICK = 31000908;
	/**
	 * same to deny privacy policy<br>
	 */
	public static final int ERROR_DENIED_PRIVACYPOLICY = 31000909;

	/**
	 * ERROR_INDEX_ERROR<br>
	 */
	public static final int ERROR_INDEX_ERROR = 31000910;

	/**
	 * Every public call delegates to this engine. The facade keeps no state of its own.
	 */
	AnySignCore engine;

	/**
	 * 构造函数
	 * 
	 * @param mContext 传递应用上下文参数
	 */
	public SignatureAPI(Context mContext) {
		// One engine per API object, bound to the given context.
		engine = new AnySignCore(mContext);
	}

	/**
	 * 設置context
	 * @param mContext
	 *                 上下文參數
	 */
	@Deprecated
	public void setContext(Context mContext){
		engine.setContext(mContext);
	}

	/**
	 * 提交证据数据，增加到指定签名的证据列表中去。
	 * 
	 * @param sigIndex 签名序号
	 * @param eviIndex 证据唯一ID
	 * @param dataContent 证据数据
	 * @param bioType 传递bioType证据类型
	 * @param fmtEnum 传递dataType的类型格式
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int addEvidence(int sigIndex, int eviIndex, byte[] dataContent, BioType bioType,
			DataType fmtEnum){
		// Raw evidence bytes. Which storage list is used follows fmtEnum: sound, video or photo.
		return engine.setBiometricSignatureBytes(sigIndex,eviIndex, dataContent, bioType, fmtEnum);
	}

	@Override
	@Deprecated
	public int addEvidence(int sigIndex, int eviIndex, byte[] dataContent,
			DataType fmtEnum){
		// The old form fixes bioType to OTHER_TYPES_OF_EVIDENCE.
		return engine.setBiometricSignatureBytes(sigIndex,eviIndex, dataContent, BioType.OTHER_TYPES_OF_EVIDENCE, fmtEnum);
	}

	/**
	 * 提交证据哈希，增加到指定签名的证据列表中去。
	 * 
	 * @param sigIndex 签名序号
	 * @param eviIndex 哈希证据唯一ID
	 * @param dataContent 哈希证据编码数据
	 * @param bioType 传递bioType证据类型
	 * @param fmtEnum 传递dataType的类型格式
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int addEvidenceHash(int sigIndex, int eviIndex, String dataContent, BioType bioType,
								   DataType fmtEnum){
		return engine.setBiometricSignature(sigIndex, eviIndex, dataContent, bioType, fmtEnum);
	}

	@Override
	@Deprecated
	public int addEvidenceHash(int sigIndex, int eviIndex, String dataContent,
			DataType fmtEnum){
		// Passes a null bioType. Unlike the raw-byte deprecated form, it does not name a default
		// here.
		return engine.setBiometricSignature(sigIndex, eviIndex, dataContent, null, fmtEnum);
	}


	/**
	 * 通过传递字节来设置签名数据文件
	 * @param sigIndex 传递签批次序号
	 * @param content 传递设置的data数据
	 * @param type 传递content的类型
	 * @return 设置正常返回0，有返回未正常设置
	 */
	@Override
	public int addPicAttach(int sigIndex,byte[] content,DataType type){
		return engine.setDataInput(sigIndex, content, type);
	}

	public int addDataObj(DataObj data){
		return engine.addData(data);
	}

	/**
	 * 添加签名对象
	 */
	@Override
	public int addSignatureObj(SignatureObj syms){
		return engine.addSignature(syms);
	}

	/**
	 * 获取指定序号签批的图片
	 *
	 * @param index 要获取签批信息的位置
	 * @return 返回指定的签批图片
	 */
	public Bitmap getSignatureBitmap(int index){
		return engine.getSignatureBitmap(index);
	}

	/**
	 * 获取指定序号签批备注的图片
	 *
	 * @param index 要获取签批信息的位置
	 * @return 返回指定的签批备注图片
	 */
	public Bitmap getCommentBitmap(int index){
		return engine.getCommentBitmap(index);
	}



	/**
	 * 添加印章对象
	 * 
	 * @param cachetObj 印章对象
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int addChachetObj(CachetObj cachetObj){
		return engine.addCachet(cachetObj);
	}

	/**
	 * 添加批注对象
	 * 
	 * @param commentObj 批注对象
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int addCommentObj(CommentObj commentObj){
		return engine.addComment(commentObj);
	}

	/**
	 * 显示签章对话框
	 * 
	 * @param index 排序序号
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int showSignatureDialog(int index){
		// Non-zero results are the ERROR_ codes declared above.
		return engine.startSignature(index);
	}

	/**
	 * 在显示时传递控制参数。
	 *
	 * @param index 送显的签批次序
	 * @param isEvidence 是否添加签批证据信息填写
	 * @param isImportImg 是否添加从图库导入功能
	 * @param isTakePhoto 是否添加拍照采集功能
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	public int showSignatureDialog(int index,boolean isEvidence,boolean isImportImg,boolean isTakePhoto){
		return engine.startSignatureCapture(index, isEvidence, isImportImg, isTakePhoto);
	}

	/**
	 * 显示签注对话框
	 * @param index 排序序号
	 * @return 返回0表示正确，其余异常值
	 */
	@Override
	public int showCommentDialog(int index){
		return engine.startCommentCapture(index);
	}

	/**
	 * 设置签批原文
	 * 
	 * @param originalContent 原始数据原文，待签批的内容
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int setOrigialContent(OriginalContent originalContent){
		return engine.addOriginalContent(originalContent);
	}

	/**
	 * 添加批量签名对象
	 *
	 * @param originalContent 批量签名对象
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	public int addBatchSignatureObj(BatchSignatureObj originalContent){
		return engine.addBatchSignature(originalContent);
	}

	/**
	 * 获取批量签名请求数据
	 *
	 * @return 批量签名请求列表
	 */
	public List<String> getBatchSignRequest(AnysignMemcacheR3 mAnysignMemcacheR3){
		return engine.buildBatchUploadData(mAnysignMemcacheR3);
	}

	public int deleteData(int id){
		return engine.removeData(id);
	}

	/**
	 * 设置签名结果的回调监听
	 * 
	 * @param listener OnSignatureResultListener 对象
	 */
	@Override
	public void setOnSignatureResultListener(OnSignatureResultListener listener){
		engine.setSignatureResultListener(listener);
	}

	/**
	 * 设置渠道号
	 * 
	 * @param channelId 渠道号
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int setChannel(String channelId){
		return engine.setPin(channelId);
	}

	/**
	 * 判断是否可以生成签名请求
	 * 
	 * @return 0表示就绪，其他表示未就绪
	 */
	@Override
	public int isReadyToGen(){
		// Call this before genSignRequest; 0 means the request can be built.
		return engine.validateSignatures();
	}

	/**
	 * 在所有签批操作完成后获取签名请求<br>
	 * @return 返回签批结果或者相应错误编码值
	 */
	@Override
	public Object genSignRequest(){
		// The result is either the request data or an error code, so callers must check its type.
		return engine.getUploadDataGram();
	}

	/**
	 * 结束印章API调用。
	 */
	@Override
	public void finalizeAPI(){
		// Ends use of the engine. resetAPI clears data instead and keeps the API usable.
		engine.release();
	}

	/**
	 * 重置印章API的数据，和finalizeAPI的区别在于此时API还可以继续用。
	 */
	@Override
	public void resetAPI(){
		engine.reset();
	}

	/**
	 * 获取当前签批对象版本号
	 */
	@Override
	public String getAPIVersion(){
		return engine.getVersion();
	}

	/**
	 * 保存缓存数据
	 *
	 * @param sessionID 用来填写缓存和读取的Key
	 * @param subSessionID 用来填写sessionID下需要缓存的子记录
	 * @return 返回0表示设置正确缓存 其他失败
	 */
	@Override
	@Deprecated
	public int saveCacheDataWithSessionId(String sessionID, String subSessionID){
		return engine.setCredentials(sessionID, subSessionID);
	}

	/**
	 * 读取缓存数据
	 *
	 * @param sessionID 用来填写缓存和读取的Key
	 * @return 返回0表示读取正确缓存 其他失败
	 */
	@Override
	@Deprecated
	public int readCacheDataWithSessionId(String sessionID, String packageParam){
		return engine.loadRemoteCache(sessionID, packageParam);
	}

	/**
	 * 删除缓存数据
	 *
	 * @param sessionID 用来填写缓存和读取的Key
	 * @return 返回0表示删除正确缓存 其他失败
	 */
	@Override
	@Deprecated
	public int deleteCacheDataWithSessionId(String sessionID){
		// Deletes the cache for a whole session, while deleteCacheDataWithSubSessionId deletes one
		// sub-record.
		return engine.importCertificate(sessionID);
	}

	/**
	 * 删除缓存数据
	 *
	 * @param sessionID 子记录的Key
	 * @return 返回0表示删除正确缓存 其他失败
	 */
	@Override
	@Deprecated
	public int deleteCacheDataWithSubSessionId(String sessionID){
		return engine.deleteCertificate(sessionID);
	}

	/**
	 * 判断是否存在缓存记录
	 */
	@Override
	@Deprecated
	public boolean hasBufferedRecord(String sessionID){
		return engine.verifyCertificate(sessionID);
	}

	/**
	 * 删除指定签名下指定编号的证据
	 *
	 * @param sigIndex 签名序号
	 * @param evidenceIndex 证据编号
	 * @param fmtEnum 证据类型
	 * @return 返回0表示删除成功 其他失败
	 */
	public int deleteEvidenceIndex(int sigIndex ,int evidenceIndex, DataType fmtEnum){
		// Removes evidence by index from the list chosen by fmtEnum; photo types and unlisted
		// types use the photo list.
		return engine.setSignatureData(evidenceIndex, sigIndex, fmtEnum);
	}

	/**
	 * 设置缓存数据
	 *
	 * @param key 缓存键
	 * @param value 缓存值
	 * @return 返回0表示成功 其他失败
	 */
	@Override
	public int setCacheDatas(String key,String value){
		return engine.restoreCache(value, key);
	}

	/**
	 * 获取缓存数据
	 *
	 * @param key 缓存键
	 * @return 缓存内容
	 */
	@Override
	public String getCacheDatas(String key){
		return engine.getCachedData(key);
	}

	/**
	 * 启动OCR识别
	 * @param bjcaImageDistinguish OCR采集对象
	 * @return 返回0表示正确，出现异常则返回相应错误编码值
	 */
	@Override
	public int startOCR(BJCAAnySignOCRCapture bjcaImageDistinguish){
		// Returns 0 on success, otherwise an ERROR_ code.
		return engine.setOcrCapture(bjcaImageDistinguish);
	}


	public void setIdentityCapture(BJCAIdentityCapture bjcaIdentityCapture){
		this.engine.setIdentityCapture(bjcaIdentityCapture);
	}

}
