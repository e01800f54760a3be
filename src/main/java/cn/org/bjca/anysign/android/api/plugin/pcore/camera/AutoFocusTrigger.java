/*
 * Fires the capture once focusing ends. The success flag is ignored, so a failed focus still takes
 * the picture.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

final class AutoFocusTrigger implements Camera.AutoFocusCallback{
	private BaseCameraAgent agent;
	AutoFocusTrigger(BaseCameraAgent agent){
		this.agent=agent;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		agent.preview.takePicture(null, null, agent.pictureTakenListener);
	}
}
