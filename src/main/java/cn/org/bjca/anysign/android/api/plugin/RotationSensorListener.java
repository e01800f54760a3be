/*
 * Passes orientation changes to the camera activity only while its preview is active; other
 * changes are dropped and currentOrientation keeps its last value. The field is set after
 * rotateViews, so during that call it still holds the previous rotation.
 */
package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.OrientationDetector;

final class RotationSensorListener implements OrientationDetector.RotationListener {

    private CameraActivity activity;

    RotationSensorListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRotationChanged(final int rotation) {
        if (activity.previewActive) {
            activity.rotateViews(rotation);
            activity.currentOrientation = rotation;
        }
    }

}
