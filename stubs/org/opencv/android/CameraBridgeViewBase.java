// Stand-in for OpenCV's org.opencv.android.CameraBridgeViewBase (the OpenCV Android SDK is not
// served for a JVM): a plain camera device stand-in. There is no camera: whoever plays the camera
// (a test, a host) hands frames in through deliverFrame, and while the view is enabled and the
// camera permission granted each frame goes to the listener, as the camera's preview frames do.
// What the listener returns would be drawn on the preview; the stand-in draws nothing.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewFrame {
        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    private CvCameraViewListener2 listener;
    private boolean enabled;
    private boolean permissionGranted;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void setCameraPermissionGranted() {
        permissionGranted = true;
    }

    public void enableView() {
        if (!enabled && listener != null) {
            listener.onCameraViewStarted(getWidth(), getHeight());
        }
        enabled = true;
    }

    public void disableView() {
        if (enabled && listener != null) {
            listener.onCameraViewStopped();
        }
        enabled = false;
    }

    /** One preview frame (gray, CV_8UC1) from the device stand-in; false when it is not delivered. */
    public boolean deliverFrame(final Mat gray) {
        if (!enabled || !permissionGranted || listener == null) {
            return false;
        }
        listener.onCameraFrame(new CvCameraViewFrame() {
            @Override
            public Mat gray() {
                return gray;
            }
        });
        return true;
    }
}
