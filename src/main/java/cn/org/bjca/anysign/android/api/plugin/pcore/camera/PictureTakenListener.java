/*
 * Ends a capture begun by BaseCameraAgent. It restarts the preview, which stops after a shot, then
 * passes the JPEG bytes to the agent's callback if one is set, and clears busy afterwards to allow
 * the next shot.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

final class PictureTakenListener implements Camera.PictureCallback{
	private BaseCameraAgent agent;
	
	PictureTakenListener(BaseCameraAgent agent){
		this.agent=agent;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		agent.preview.getCameraInstance().startPreview();
		
		if(agent.pictureCallback!=null){
			agent.pictureCallback.onPictureTaken(data, agent.preview.getCameraInstance());
		}
		agent.busy=false;
	}
}
