/*
 * Cancel button handler: reports a false camera result through CameraActivity.notifyCameraResult
 * and closes the activity without setting a result code.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private CameraActivity activity;

    CancelClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View argv) {
        CameraActivity.notifyCameraResult(false);
        activity.finish();
    }
}
