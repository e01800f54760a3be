// Stand-in for OpenCV's org.opencv.android.JavaCameraView (the OpenCV Android SDK is not served
// for a JVM): the camera view of the layout; all behaviour is the plain device stand-in of
// CameraBridgeViewBase.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

public class JavaCameraView extends CameraBridgeViewBase {

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
