package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

/**
 * 照相界面中控制台的回调
 */
public interface CameraCallback {
	/**
	 * 照相结果回调
	 * @param isSuccess true 照相成功
	 */
	void onCameraResult(boolean isSuccess);

	/**
	 * 照相初始化结果回调
	 * @param isSuccess true 照相初始化成功
	 */
	void onCamerInit(boolean isSuccess);
}
