package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * Result of a signature or comment dialog: the signed result, or the index and type of the
 * dialog that was cancelled or dismissed.
 */
public interface OnSignatureResultListener {

	void onSignResult(SignResult signResult);

	/**
	 * index and signType together identify which signature or comment dialog ended.
	 */
	void onCancel(int index, SignatureType signType);

	void onDismiss(int index, SignatureType signType);
}
