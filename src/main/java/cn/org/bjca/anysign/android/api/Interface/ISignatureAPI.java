/*
 * Declares a signing API that takes signature, cachet and comment objects and an OriginalContent,
 * plus evidence given either as raw bytes or as a String hash. Evidence can be added with or
 * without a BioType, and picture attachments are added per signature index. Besides the dialog,
 * OCR and request-generation members, it has cache operations keyed by plain keys, session ids and
 * sub-session ids. Most methods return an int.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

public interface ISignatureAPI {
	/**
	 * @param signatureObj
	 * 设置签章参数对象<br>
	 * 
	 * */
	int addSignatureObj(SignatureObj signatureObj);
	
	
	int addChachetObj(CachetObj cachetObj);
	
	int addCommentObj(CommentObj commentObj);
	
	
	int setOrigialContent(OriginalContent originalContent);

	/**
	 * Overload that also takes a BioType; the four-argument form below leaves it out.
	 */
	int addEvidence(int signatureIndex,int evidenceIndex, byte[] evidenceContent, BioType bioType, DataType disType);
	 
	/**
	 * Hash counterpart of the addEvidence above, taking the evidence as a String hash instead of
	 * bytes.
	 */
	int addEvidenceHash(int signatureIndex,int evidenceIndex, String evidencetHash, BioType bioType,DataType disType);
	
	int addEvidence(int signatureIndex, int evidenceIndex, byte[] evidenceContent, DataType disType);
	
	int addEvidenceHash(int signatureIndex, int evidenceIndex, String evidenceHash, DataType dataType);
	
	/**
	 * Attaches picture bytes to a signature by index alone, with no evidence index.
	 */
	int addPicAttach(int signatureIndex, byte[] attach, DataType dataType);
	
	int setChannel(String channelData);

	int showSignatureDialog(int methodId);
	
	int showCommentDialog(int paperWidth);
	
	int startOCR(BJCAAnySignOCRCapture ocrCapture);
	
	void setOnSignatureResultListener(OnSignatureResultListener mListener);
	
	Object genSignRequest();
	
	int isReadyToGen();
	
	void resetAPI();
	
	void finalizeAPI();
	 
	String getAPIVersion();
	
	String getCacheDatas(String key);
	
	int setCacheDatas(String key, String data);
	
	/**
	 * The session-keyed members below take String ids, and whole sessions and sub-sessions are
	 * deleted through separate methods.
	 */
	int saveCacheDataWithSessionId(String sessionId, String hash);

	
	boolean hasBufferedRecord(String sessionId);
	
	int readCacheDataWithSessionId(String session, String event);
	
	
	int deleteCacheDataWithSessionId(String deleteSessionId);
	
	int deleteCacheDataWithSubSessionId(String deleteSubSessionId);
}
