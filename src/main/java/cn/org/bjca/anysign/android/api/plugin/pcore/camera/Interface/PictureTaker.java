package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * Takes a picture for the given photo object and delivers the JPEG data to the callback.
 */
public interface PictureTaker {
	/**
	 * 获取照片输出流
	 * 
	 * @param photosObj
	 *            照片对象
	 * @param jpeg
	 *            照片回调
	 */
	void takePicture(PhotoObj photosObj, android.hardware.Camera.PictureCallback jpeg);
}
