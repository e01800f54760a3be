package cn.org.bjca.anysign.Interface;

import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;

/**
 * Result of the signature board started by BJCAAnySignSignatureAPI.
 */
public interface BJCAAnySignOnSignatureResultListener {

	/**
	 * Only this callback carries a result; onCancel and onClear carry nothing.
	 */
	void onSignResult(BJCAAnySignSignResult signResult);

	void onCancel();

	void onClear();
}
