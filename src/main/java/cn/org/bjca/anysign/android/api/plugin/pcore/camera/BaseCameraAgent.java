/*
 * Runs one capture at a time over a Preview. takePicture sets busy and focuses when the device
 * supports autofocus, and AutoFocusTrigger then shoots. PictureTakenListener hands the JPEG to the
 * stored callback and clears busy.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.PictureTaker;

public abstract class BaseCameraAgent implements PictureTaker{
	Preview preview;
	boolean busy=false;
	Camera.PictureCallback pictureTakenListener = new PictureTakenListener(this);
	private Camera.AutoFocusCallback autoFocusListener = new AutoFocusTrigger(this);
	Camera.PictureCallback pictureCallback;
	private PhotoObj photo;
	
	public BaseCameraAgent(Preview preview){
		this.preview=preview;
	}
	
	@Override
	public void takePicture(PhotoObj photo, Camera.PictureCallback pictureCallback) {

		if(preview==null||busy) {//上一次拍照尚未完成时，放弃本次拍照请求
			return;
		}
		busy = true;
		this.pictureCallback = pictureCallback;
		if(preview.supportAutoCamera){
			preview.autoFocus(null,autoFocusListener);
		}else{
			// Without autofocus the trigger is called directly with a null camera, so the shot is
			// taken at once.
			autoFocusListener.onAutoFocus(true, null);
		}
	}
}
