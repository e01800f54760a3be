/*
 * Runnable that turns on face detection in the given camera preview each time it runs.
 */
package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class EnableFaceDetectionTask implements Runnable {

    private Preview preview;
    private CameraActivity activity;

    EnableFaceDetectionTask(CameraActivity activity, Preview preview) {
        this.preview = preview;
    }

    @Override
    public final void run() {
        preview.setFaceDetection(true);
    }
}
