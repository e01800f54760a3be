/*
 * Shutter button handler that sets takingPicture so repeated taps are ignored while a capture
 * runs. It then either asks the preview to autofocus, whose completion takes the picture, or calls
 * the autofocus callback directly to take the picture at once.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.hardware.Camera;
import android.view.View;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class FocusClickListener implements View.OnClickListener {

    private CameraActivity activity;
    private Camera.AutoFocusCallback autoFocusCallback;
    private Preview preview;

    FocusClickListener(CameraActivity activity, Preview preview, Camera.AutoFocusCallback autoFocusCallback) {
        this.activity = activity;
        this.preview = preview;
        this.autoFocusCallback = autoFocusCallback;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.takingPicture) {
            activity.takingPicture = true;
            // Autofocus is requested only for camera id 0 and only when the preview reports
            // support; every other case captures without focusing.
            if (0 == activity.cameraId) {
                if(preview.supportAutoCamera){
                    // The boolean from autoFocus becomes takingPicture, so a false result lets the
                    // next tap try again.
                    activity.takingPicture = preview.autoFocus(null, autoFocusCallback);
                }else{
                    autoFocusCallback.onAutoFocus(true, null);
                }
            } else {
                autoFocusCallback.onAutoFocus(true, null);
            }
        }
    }
}
