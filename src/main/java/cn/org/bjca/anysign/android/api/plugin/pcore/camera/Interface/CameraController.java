package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * Camera operations that are offered to covers and listeners.
 */
public interface CameraController {

	/**
	 * 获取摄像头
	 * 
	 * @return 摄像头实例
	 */
	Camera getCameraInstance();

	/**
	 * 获取当前相机id
	 * 
	 * @return 相机id
	 */
	int getCameraId();

	/**
	 * 自动对焦
	 * 
	 * @param coverBounds
	 *            对焦区域
	 * @param callback
	 *            对焦结果回调
	 */
	boolean autoFocus(Rect coverBounds, Camera.AutoFocusCallback callback);

	/**
	 * Sets the listener that receives face detection results, and is told when it is attached to
	 * this controller.
	 */
	void setCameraCover(CameraFaceListener cover);

	/**
	 * 停止预览
	 */
	void stopPreview();

	/**
	 * @return Returns the maximum number of detectable faces supported. <=0
	 *         means not supported
	 */
	int getMaximumSupportedDetectableFaces();

	/**
	 * @param detection
	 *            是否开启人脸探测
	 */
	void setFaceDetection(boolean detection);

	/**
	 * 拍摄照片
	 * 
	 * @param shutterCallback
	 *            快门回调
	 * @param rawCallback
	 *            原始数据回调
	 * @param jpegCallback
	 *            照片回调
	 */
	void takePicture(Camera.ShutterCallback shutterCallback,
			Camera.PictureCallback rawCallback,
			Camera.PictureCallback jpegCallback);
}
