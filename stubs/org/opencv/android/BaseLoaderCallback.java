// Stand-in for OpenCV's org.opencv.android.BaseLoaderCallback (the OpenCV Android SDK is not served
// for a JVM): the loader callback; on a failed load it closes the activity, as OpenCV's does after
// its dialog.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLoaderCallback {
    public static final int SUCCESS = 0;

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    public void onManagerConnected(int status) {
        if (status != SUCCESS && mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
