/*
 * Posted to the preview after a camera switch: it turns face detection back on and copies the
 * preview's camera id into the activity again.
 */
package cn.org.bjca.anysign.android.api.plugin;

final class FaceDetectionTask implements Runnable {
    private CameraSwitchListener l;

    FaceDetectionTask(CameraSwitchListener l) {
        this.l = l;
    }

    @Override
    public final void run() {
        // 摄像头切换完毕后，需要重新开启人脸识别
        this.l.preview.setFaceDetection(true);
        this.l.activity.cameraId = this.l.preview.getCameraId();
    }
}
