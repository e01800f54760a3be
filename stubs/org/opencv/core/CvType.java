// Stand-in for OpenCV's org.opencv.core.CvType (the OpenCV Android SDK is not served for a JVM):
// the three type codes the stand-in's Mat uses, with OpenCV's values, and channels().
package org.opencv.core;

public final class CvType {
    public static final int CV_8UC1 = 0;
    public static final int CV_64FC1 = 6;
    public static final int CV_8UC4 = 24;

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
