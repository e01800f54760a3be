/*
 * Copies the camera's initialization result into the api's running flag (true on success, false
 * otherwise) and ignores the camera result callback.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

final class CameraInitCallback implements CameraCallback {

    CameraInitCallback(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    private BJCAAnySignAbsSingleInputApi api;

    @Override
    public void onCameraResult(boolean cameraResult) {

    }

    @Override
    public void onCamerInit(boolean cameraFlag) {
        if (cameraFlag) {
            api.running = true;
        } else {
            api.running = false;
        }

    }

}
