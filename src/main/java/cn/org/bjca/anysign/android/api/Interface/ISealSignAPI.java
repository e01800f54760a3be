/*
 * Declares a signing API that takes seal-signature objects with a SignatureType, comment objects,
 * raw original content and evidence bytes tagged with a DataType. It then opens dialogs or OCR
 * capture and produces an Object from genSignRequest. Most methods return an int, and a listener,
 * identity capture and string cache values are set or read through separate members.
 */
package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.SealCommentObj;
import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.BJCAIdentityCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

public interface ISealSignAPI {
	
	int addSignatureObj(SealSignObj sealSignObj, SignatureType type);
	
	int addCommentObj(SealCommentObj commentObj);
	
	int setOrigialContent(byte[] originalContent);
	
	int addEvidence(int signatureIndex, int evidenceIndex, byte[] evidenceContent, DataType disType);
	
	int setChannel(String channelData);

	int showSignatureDialog(int methodId);
	
	/**
	 * Takes both a paper width and a paper height, where the ISignatureAPI counterpart takes only
	 * a width.
	 */
	int showCommentDialog(int paperWidth, int paperHeight);

	int startOCR(BJCAAnySignOCRCapture ocrCapture);
	
	void setSealSignResultListener(OnSealSignResultListener mListener);
	
	Object genSignRequest();
	
	int isReadyToGen();
	
	void resetAPI();
	
	void finalizeAPI();
	
	String getAPIVersion();
	
	String getCacheDatas(String key);
	
	int setCacheDatas(String key, String data);
	
	void setIdentityCapture(BJCAIdentityCapture identity);
	
}
