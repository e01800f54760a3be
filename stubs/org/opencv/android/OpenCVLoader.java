// Stand-in for OpenCV's org.opencv.android.OpenCVLoader (the OpenCV Android SDK is not served for
// a JVM): the stand-in's OpenCV is plain Java in this process, so it is always loaded.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    public static boolean initDebug() {
        return true;
    }

    public static boolean initAsync(String version, Context appContext, BaseLoaderCallback callback) {
        callback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        return true;
    }
}
