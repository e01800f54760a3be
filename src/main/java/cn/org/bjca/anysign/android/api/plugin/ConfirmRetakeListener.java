/*
 * One listener serves both the confirm and retake buttons of the photo preview and tells them
 * apart by comparing the clicked view. Confirm saves the bitmap it was built with, and retake
 * reopens the camera for another shot.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

final class ConfirmRetakeListener implements View.OnClickListener {

    private CameraActivity activity;
    private LinearLayout confirmButton;
    private LinearLayout retakeButton;
    private Bitmap bitmap;

    ConfirmRetakeListener(CameraActivity activity, LinearLayout confirmButton,
            Bitmap bitmap, LinearLayout retakeButton) {
        this.activity = activity;
        this.confirmButton = confirmButton;
        this.bitmap = bitmap;
        this.retakeButton = retakeButton;
    }

    @Override
    public final void onClick(View v) {
        if (v.equals(confirmButton)) {
            try {
                activity.saveAndFinish(this.bitmap);
                // Cleared after a successful save so the activity no longer holds the preview
                // bitmap.
                activity.previewBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                AnySignLogger.saveExceptionInfo(e, true);
                // 31050207 is SignPluginAPI.ERROR_TAKEPIC_NATIVE_EXCEPTION; the exception has
                // already been appended to the crash file.
                activity.setResult(31050207);
                CameraActivity.notifyCameraResult(false);
                activity.finish();
            }
        } else if (v.equals(this.retakeButton)) {
            activity.reopenCamera();
            // Clearing the flag lets FocusClickListener accept the next shutter tap.
            activity.takingPicture = false;
        }
    }
}
