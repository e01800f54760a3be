// Stand-in for OpenCV's org.opencv.android.CameraActivity (the OpenCV Android SDK is not served
// for a JVM): on start it tells the camera views whether the camera permission is granted.
package org.opencv.android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity {

    protected List<? extends CameraBridgeViewBase> getCameraViewList() {
        return new ArrayList<CameraBridgeViewBase>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unlike OpenCV's CameraActivity, this stub never requests a missing camera permission.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            for (CameraBridgeViewBase view : getCameraViewList()) {
                if (view != null) {
                    view.setCameraPermissionGranted();
                }
            }
        }
    }
}
