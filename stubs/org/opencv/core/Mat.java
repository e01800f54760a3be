// Stand-in for OpenCV's org.opencv.core.Mat (the OpenCV Android SDK is not served for a JVM): a
// plain Java matrix, rows x cols x channels, holding bytes (CV_8U types) or doubles (CV_64FC1),
// with the members the QR scanner and the other stand-ins call.
package org.opencv.core;

public class Mat {
    private int rows;
    private int cols;
    private int type;
    private byte[] bytes;
    private double[] doubles;

    public Mat() {
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, type);
    }

    public void create(int rows, int cols, int type) {
        if (rows == this.rows && cols == this.cols && type == this.type && (bytes != null || doubles != null)) {
            return;
        }
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        int n = rows * cols * channels();
        bytes = type == CvType.CV_64FC1 ? null : new byte[n];
        doubles = type == CvType.CV_64FC1 ? new double[n] : null;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int type() {
        return type;
    }

    public int channels() {
        return CvType.channels(type);
    }

    public void release() {
        rows = cols = 0;
        bytes = null;
        doubles = null;
    }

    /** Copies the elements from (row, col) on, row by row, into data. */
    public int get(int row, int col, byte[] data) {
        // OpenCV throws UnsupportedOperationException unless the Mat is 8-bit; this stub does no
        // type check.
        System.arraycopy(bytes, (row * cols + col) * channels(), data, 0, data.length);
        return data.length;
    }

    public int put(int row, int col, byte[] data) {
        System.arraycopy(data, 0, bytes, (row * cols + col) * channels(), data.length);
        return data.length;
    }

    public double[] get(int row, int col) {
        double[] out = new double[channels()];
        for (int c = 0; c < out.length; c++) {
            int i = (row * cols + col) * out.length + c;
            out[c] = doubles != null ? doubles[i] : bytes[i] & 0xFF;
        }
        return out;
    }

    public int put(int row, int col, double... data) {
        int start = (row * cols + col) * channels();
        for (int i = 0; i < data.length; i++) {
            if (doubles != null) {
                doubles[start + i] = data[i];
            } else {
                bytes[start + i] = (byte) Math.max(0, Math.min(255, Math.round(data[i])));
            }
        }
        return data.length;
    }
}
