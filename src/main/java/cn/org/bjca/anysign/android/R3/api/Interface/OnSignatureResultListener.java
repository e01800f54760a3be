package cn.org.bjca.anysign.android.R3.api.Interface;

import android.graphics.Bitmap;

/**
 * Receives the result of R3 SignatureAPI.showInputDialog for a context id.
 */
public interface OnSignatureResultListener {

	/**
	 * cid ties each callback to the context id given to showInputDialog.
	 */
	void onSignatureResult(int cid, Bitmap signature);

	void onDialogCancel(int cid);

	void onDialogDismiss(int cid);
}
