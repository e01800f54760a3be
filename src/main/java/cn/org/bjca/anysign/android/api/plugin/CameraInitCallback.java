/*
 * Handles camera start-up: on success the activity starts its orientation sensor; on failure it
 * sets result 31050206, the value of SignPluginAPI.ERROR_TAKEPIC_CAMERA_INIT_FAILED, reports false
 * and closes. onCameraResult does nothing.
 */
package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

final class CameraInitCallback implements CameraCallback {

    private CameraActivity activity;

    CameraInitCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCamerInit(boolean result) {
        if (result) {
            activity.initOrientationSensor();
        } else {
            activity.setResult(31050206);
            CameraActivity.notifyCameraInit(false);
            activity.finish();
        }
    }

    @Override
    public final void onCameraResult(boolean result) {

    }

}
