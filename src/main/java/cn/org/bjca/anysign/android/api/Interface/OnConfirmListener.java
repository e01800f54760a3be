package cn.org.bjca.anysign.android.api.Interface;

/**
 * Callbacks of the comment dialog: confirm, cancel, dismiss, and a photo taken while writing.
 */
public interface OnConfirmListener {

	void onConfirm();

	void onCancel();

	void onDismiss();

	/**
	 * Unlike BJCAAnySignOnConfirmListener, the photo comes with the index of its dialog.
	 */
	void onCameraConfirm(int index, byte[] image);
}
