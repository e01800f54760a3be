/*
 * Declares the contract of a signing API: callers set an Android context and listeners, register
 * signature, photo, media, seal and evidence objects, and drive dialogs, camera and recording by
 * integer context id before fetching the upload package. The checked exceptions in the signatures
 * are the errors a caller must handle. The dialog, camera evidence and recording calls may report
 * an uninitialised API, template loading may reject data, and fetching the upload package may
 * report that no signature exists yet. Older entry points remain as deprecated methods.
 */
package cn.org.bjca.anysign.android.R3.api.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.R3.api.BatchSignatureObj;
import cn.org.bjca.anysign.android.R3.api.BioType;
import cn.org.bjca.anysign.android.R3.api.MediaObj;
import cn.org.bjca.anysign.android.R3.api.SignRule;
import cn.org.bjca.anysign.android.R3.api.SignatureObj;
import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.R3.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.SignatureNotGeneratedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.DataObj;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.plugins.FdRecorderStatusListener;

public interface SignatureAPIInterface {

	/*
	 * 设置上下文环境
	 */
	public void setContext(Context context);
	

	/*
	 * 设置签名结果回调
	 */
	public void setOnSignatureResultListener(OnSignatureResultListener signatureResultListener);

	/*
	 * 设置自定录音接口机状态回调
	 */
	@Deprecated
	public void setRecordStatusListener(OnRecordStatusListener s);
	
	/*
	 * 设置自定录音接口机状态回调
	 */
	public void setRecordStatusListener(FdRecorderStatusListener s);	
	
	
	/*
	 * 设置自定录音接口机状态回调
	 */
	public void setRecordStatusListener(RecordStatusListener s);	
	
	/*
	 * 设置对话框弹出动画的样式
	 */
	public void setDialogAnimation(int value);

	/**
	 * 新增签名数据对象
	 */
	public int addSignatureObj(SignatureObj obj);

	/**
	 * 调用弹出签名窗口
	 */
	public void showInputDialog(int contextID) throws ApiNotInitializedException;
	/**
	 * Same as the one-argument form but also passes a SignatureObj.Parameters for this showing;
	 * both forms declare ApiNotInitializedException.
	 */
	public void showInputDialog(int contextID,SignatureObj.Parameters pm) throws ApiNotInitializedException;

	/*
	 * 新增照片对象
	 */
	public void addPhotoObj(PhotoObj photo);

	/*
	 * 拍照 
	 */
	public boolean takePicture(int contextId);
	
	/**
	 * Reports plain success or failure as a boolean, but also declares BadFormatException beside
	 * the initialisation error, so malformed input arrives as an exception; the int evidenceType
	 * and BioType pair recurs in setEvidence.
	 */
	public boolean takePictureEvidence(int contextId, PhotoObj obj, int evidenceType, BioType bioType,
			boolean isWaterMarked) throws ApiNotInitializedException, BadFormatException;
	

	/*
	 * 新增笔迹特征模板
	 */
	public int setTemplate(int contextId, byte[] data, String name) throws DataFormErrorException;
	/*
	 * 新增笔迹特征模板
	 */
	public int setTemplate(int contextId, byte[] data, String name, String userName) throws DataFormErrorException;

	/**
	 * 新增签名数据对象
	 */
	public int addSignatureObj(int contextId, SignRule rule, String biz); 
	
	/**
	 * 新增签名数据对象
	 */
	public int addSignatureObj(int contextId, SignRule rule, String biz, int groupId, int ruleType); 

	/**
	 * Takes raw bytes for a context id with the same evidenceType and BioType pair as
	 * takePictureEvidence, plus a sealing flag and an index, and returns an int.
	 */
	public int setEvidence(int contextId, int evidenceType, BioType bioType, byte[] data, boolean isSealed, int index);
	/*
	 * 重置，移除所有本地缓存数据
	 */
	public void reset();

	public void finalizeAPI();

	/**
	 * Returns a plain Object, so callers must cast to whatever the implementation builds;
	 * SignatureNotGeneratedException is checked and must be caught.
	 */
	public Object getUploadDataGram() throws SignatureNotGeneratedException;

	public String getAPIVersion();

	public Bitmap getSignatureBitmap(int index);
	
	/**
	 * These business-level calls all key on a String businessId and report the outcome as a
	 * boolean instead of throwing; restoreBusiness also takes a key string.
	 */
	public boolean deleteBusinessSession(String businessId);	
	public boolean deleteBusinessSessionWithSub(String businessId);	
	public boolean restoreBusiness(String businessId, String key);
	public boolean hasBufferedRecord(String businessId);
	public boolean setBusinessSessionID(String businessId, String sessionID);
	public void addChachetObj(CachetObj cachetObj);
	
	@Deprecated	
	public void deleteData(int index);
	@Deprecated
	public void setData(int index, Object dataObject) throws WrongContextIdException;
	public void addMediaObj(MediaObj obj);
	/**
	 * Attachment strings come back keyed by int in an Android SparseArray, which stores int keys
	 * without boxing.
	 */
	public SparseArray<String> getAttachments();
	/**
	 * Recording is split into a start call that chooses video or not and a stop call on the same
	 * context id; only start also declares BadFormatException.
	 */
	public boolean startMediaRecording(int contextId, boolean isVideo) throws ApiNotInitializedException, BadFormatException;
	public boolean stopMediaRecording(int contextId) throws ApiNotInitializedException;
	@Deprecated
	public void commit();
	
	public boolean isReadyToUpload();
	/**
	 * The deprecated batch, data and template-list entry points are still declared, so every
	 * implementation must still provide them.
	 */
	@Deprecated	
	public int addBatchSignatureObj(BatchSignatureObj obj) throws BadFormatException, WrongContextIdException;
	@Deprecated	
	public int addDataObj(DataObj obj);
	@Deprecated	
	public int setTemplates(TemplateList list) throws DataFormErrorException;
}
