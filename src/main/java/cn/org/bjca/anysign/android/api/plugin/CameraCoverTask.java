/*
 * Runs once to place an OverlayView over the camera preview. The overlay gets the preview's
 * current measured size, is centred in the right-hand layout, and is linked to the preview in both
 * directions: it is attached to the preview and also set as the preview's cover.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.OverlayView;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class CameraCoverTask implements Runnable {

    private Preview preview;
    private Activity activity;
    private CameraActivity cameraActivity;
    private RelativeLayout rightLayout;

    CameraCoverTask(CameraActivity cameraActivity, Preview preview, Activity activity, RelativeLayout rightLayout) {
        this.preview = preview;
        this.activity = activity;
        this.rightLayout = rightLayout;
    }

    @Override
    public final void run() {
        // 遮罩层与Preview同尺寸，并居中放置
        RelativeLayout.LayoutParams coverLp = new RelativeLayout.LayoutParams(preview.getMeasuredWidth(), preview.getMeasuredHeight());
        coverLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        OverlayView overlay = new OverlayView(this.activity);
        overlay.onCameraAttached(this.preview);
        preview.setCameraCover(overlay);
        this.rightLayout.addView(overlay, coverLp);
    }
}
