/*
 * Switches between cameras when the toggle changes. On success it records the new camera id in
 * CameraActivity and, if the photo parameters request face detection, posts a FaceDetectionTask to
 * the preview.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class CameraSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private CheckBox toggle;
    final Preview preview;
    final CameraActivity activity;

    CameraSwitchListener(CameraActivity activity, CheckBox toggle, Preview preview) {
        this.activity = activity;
        this.toggle = toggle;
        this.preview = preview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The toggle is disabled while the switch is in progress so that a second tap cannot start
        // another switch.
        this.toggle.setEnabled(false);
        if (this.preview.switchToCamera(isChecked)) {
            this.activity.cameraId = this.preview.getCameraId();
            if (this.activity.photoObj != null && this.activity.photoObj.openFaceDetection) {
                this.preview.post(new FaceDetectionTask(this));
            }
        } else {
            // 摄像头切换失败，还原按钮的选中状态
            this.toggle.setChecked(!isChecked);
        }
        this.toggle.setEnabled(true);
    }
}
