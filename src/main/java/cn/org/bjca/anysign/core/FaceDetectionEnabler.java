/*
 * Runnable that, when run, turns on face detection in the api's camera preview.
 */
package cn.org.bjca.anysign.core;

final class FaceDetectionEnabler implements Runnable {
    FaceDetectionEnabler(BJCAAnySignAbsSingleInputApi api) {
        super();
        this.api = api;
    }

    private BJCAAnySignAbsSingleInputApi api;

    @Override
    public void run() {
        api.cameraPreview.setFaceDetection(true);

    }

}
