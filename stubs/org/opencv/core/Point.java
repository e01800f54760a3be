// Stand-in for OpenCV's org.opencv.core.Point (the OpenCV Android SDK is not served for a JVM).
package org.opencv.core;

public class Point {
    public double x;
    public double y;
}
