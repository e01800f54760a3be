// Stand-in for OpenCV's org.opencv.android.CameraBridgeViewBase (the OpenCV Android SDK is not
// served for a JVM): a plain camera device stand-in. There is no camera: whoever plays the camera
// (a test, a host) hands frames in through deliverFrame, and while the view is enabled and the
// camera permission granted each frame goes to the listener, as the camera's preview frames do.
// The colour frame is the gray one with equal RGB. What the listener returns would be drawn on
// the preview; the stand-in draws nothing.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewFrame {
        Mat gray();

        Mat rgba();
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
            // OpenCV starts the camera only once permission is granted and the surface exists, and
            // passes the camera frame size; this stub calls at once with the view's size.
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

            @Override
            public Mat rgba() {
                byte[] grey = new byte[gray.rows() * gray.cols()];
                gray.get(0, 0, grey);
                byte[] pixels = new byte[grey.length * 4];
                for (int i = 0; i < grey.length; i++) {
                    pixels[4 * i] = pixels[4 * i + 1] = pixels[4 * i + 2] = grey[i];
                    pixels[4 * i + 3] = (byte) 0xFF;
                }
                Mat rgba = new Mat(gray.rows(), gray.cols(), CvType.CV_8UC4);
                rgba.put(0, 0, pixels);
                return rgba;
            }
        });
        return true;
    }
}
