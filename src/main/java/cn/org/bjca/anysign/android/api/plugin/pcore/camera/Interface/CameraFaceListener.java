package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.hardware.Camera;

/**
 * 人脸探测回调
 */
public interface CameraFaceListener {
	/**
	 * Called when a face is detected.
	 * 
	 * @param faces
	 *            一次探测到的所有人脸
	 */
	void onFacesDetected(Camera.Face[] faces);

	/**
	 * Called with the controller that the listener has been attached to.
	 */
	void onCameraAttached(CameraController camera);
}
