// Stand-in for OpenCV's org.opencv.core.Size (the OpenCV Android SDK is not served for a JVM).
package org.opencv.core;

public class Size {
    public double width;
    public double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
