/*
 * Starts the capture once autofocus finishes, whether or not focusing succeeded, and sends the
 * result to the activity's pictureCallback. FocusClickListener also calls it directly with a null
 * camera, which works because neither argument is read.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class AutoFocusTakePictureCallback implements Camera.AutoFocusCallback {
    private CameraActivity activity;

    private Preview preview;

    AutoFocusTakePictureCallback(CameraActivity activity, Preview preview) {
        this.activity = activity;
        this.preview = preview;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        preview.takePicture(null, null, activity.pictureCallback);
    }
}
