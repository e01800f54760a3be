/*
 * Entry points of the standalone signature board: register an OCR capture and signature objects,
 * set the result listener, then show the signature dialog.
 */
package cn.org.bjca.anysign.Interface;

import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

/**
 * Public surface of the standalone signature board API.
 */
public interface BJCAAnySignISignatureAPI {

	int startOCR(BJCAAnySignOCRCapture ocrCapture);

	int addSignatureObj(BJCAAnySignSignatureObj signatureObj);

	void setOnSignatureResultListener(BJCAAnySignOnSignatureResultListener resultListener);

	int showSignatureDialog();
}
