/*
 * Passes each batch of detected faces to the Preview's cameraCover listener, and drops the batch
 * while no cover is set.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

final class FaceDetectionRelay implements Camera.FaceDetectionListener {
	private Preview preview;

	FaceDetectionRelay(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
		if (preview.cameraCover != null)
			preview.cameraCover.onFacesDetected(faces);
	}
}
