// Stand-in for OpenCV's org.opencv.imgproc.Imgproc (the OpenCV Android SDK is not served for a
// JVM): the affine rotation matrix and the affine warp, computed in Java with OpenCV's formulas
// (nearest-neighbour sampling, black border).
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;

public class Imgproc {

    /** The 2x3 matrix that turns by angle degrees (counter-clockwise) and scales about center. */
    public static Mat getRotationMatrix2D(Point center, double angle, double scale) {
        double a = Math.toRadians(angle);
        double alpha = scale * Math.cos(a);
        double beta = scale * Math.sin(a);
        Mat m = new Mat(2, 3, CvType.CV_64FC1);
        m.put(0, 0, alpha, beta, (1 - alpha) * center.x - beta * center.y);
        m.put(1, 0, -beta, alpha, beta * center.x + (1 - alpha) * center.y);
        return m;
    }

    /** dst (made dsize, of src's type) at (x, y) takes src at the inverse map of M applied to (x, y). */
    public static void warpAffine(Mat src, Mat dst, Mat M, Size dsize) {
        double[] r0 = new double[3];
        double[] r1 = new double[3];
        for (int c = 0; c < 3; c++) {
            r0[c] = M.get(0, c)[0];
            r1[c] = M.get(1, c)[0];
        }
        double det = r0[0] * r1[1] - r0[1] * r1[0];
        double i00 = r1[1] / det, i01 = -r0[1] / det, i10 = -r1[0] / det, i11 = r0[0] / det;
        int cols = (int) dsize.width;
        int rows = (int) dsize.height;
        int cn = src.channels();
        byte[] in = new byte[src.rows() * src.cols() * cn];
        src.get(0, 0, in);
        byte[] out = new byte[rows * cols * cn];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                double dx = x - r0[2];
                double dy = y - r1[2];
                // OpenCV's warpAffine samples bilinearly by default; this stub takes the nearest
                // source pixel.
                int sx = (int) Math.round(i00 * dx + i01 * dy);
                int sy = (int) Math.round(i10 * dx + i11 * dy);
                if (sx >= 0 && sy >= 0 && sx < src.cols() && sy < src.rows()) {
                    System.arraycopy(in, (sy * src.cols() + sx) * cn, out, (y * cols + x) * cn, cn);
                }
            }
        }
        dst.create(rows, cols, src.type());
        dst.put(0, 0, out);
    }
}
