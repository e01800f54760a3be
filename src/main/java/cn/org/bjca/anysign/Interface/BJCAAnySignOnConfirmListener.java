package cn.org.bjca.anysign.Interface;

/**
 * Callbacks of a signature pad: confirm, cancel, dismiss, and the photo or video evidence taken
 * while signing.
 */
public interface BJCAAnySignOnConfirmListener {

	void onConfirm();

	void onCancel();

	void onDismiss();

	/**
	 * image carries the captured photo bytes; onVideoConfirm carries the video as Base64 text.
	 */
	void onCameraConfirm(byte[] image);

	void onVideoConfirm(String videoBase64);
}
