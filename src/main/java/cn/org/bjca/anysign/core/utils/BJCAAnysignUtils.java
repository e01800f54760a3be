/*
 * Lays out several captured signatures, each a bitmap with its points, in a grid and redraws all
 * their points into one bitmap scaled to fit a target size. finalBitmap calls arrangePoints, which
 * shifts every point by its cell's offset and stores the grid's total width and height in shared
 * fields. finalBitmap then derives one scale factor from those totals and passes it to
 * scaleBitmap, which draws the strokes. The shifted points stay in finalPoints for getFinalPoints,
 * and changeCCryptoPoints turns a point list into text lines.
 */
package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.org.bjca.anysign.component.signatureview.view.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.component.signatureview.view.BJCAAnySignXSSPoint;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;
import java.util.Iterator;

public class BJCAAnysignUtils extends View {
    /**
     * Grid size from the last arrangePoints call, with 10 pixels of spacing per cell; both are
     * reset only when a non-empty list is arranged.
     */
    private int totalWidth = 0;
    private int totalHeight = 0;
    /**
     * Shifted points from the last finalBitmap call, or null if that call's list was null or
     * empty.
     */
    private ArrayList<BJCAAnySignXSSPoint> finalPoints;

    public BJCAAnysignUtils(Context context) {
        super(context);
    }

    /**
     * Places items row by row, columnSize per row, and returns copies of all points moved into one
     * shared coordinate space. The row count is the ceiling of size / columnSize: 5 items in 2
     * columns give 3 rows, the last holding one item. columnSize must be positive, because it is
     * used as a divisor.
     */
    private ArrayList<BJCAAnySignXSSPoint> arrangePoints(int columnSize, ArrayList<ScaleBitmapAndPoints> bitmapAndPoints) {
        if (bitmapAndPoints != null && bitmapAndPoints.size() != 0) {
            this.totalHeight = 0;
            this.totalWidth = 0;
            ArrayList<BJCAAnySignXSSPoint> finalPoint = new ArrayList<>();
            int rowSize = bitmapAndPoints.size() % columnSize == 0 ? bitmapAndPoints.size() / columnSize : bitmapAndPoints.size() / columnSize + 1;

            for (int i = 0; i < rowSize; i++) {
                int maxHeight = 0;
                int length = 0;

                for(int j = 0; j < columnSize; ++j) {
                    // Items are taken in list order, so item k goes to row k / columnSize and
                    // column k % columnSize.
                    int index_pointList = i * columnSize + j;
                    if (index_pointList >= bitmapAndPoints.size()) {
                        break;
                    }

                    ScaleBitmapAndPoints scaleBitmapAndPoints = bitmapAndPoints.get(index_pointList);
                    ArrayList<BJCAAnySignXSSPoint> pointList = scaleBitmapAndPoints.getPoints();
                    Iterator pointIterator = pointList.iterator();

                    while(pointIterator.hasNext()) {
                        BJCAAnySignXSSPoint point = (BJCAAnySignXSSPoint)pointIterator.next();
                        BJCAAnySignXSSPoint bjcaAnySignXsaPoint = new BJCAAnySignXSSPoint();
                        // x is shifted by the widths of the earlier cells in this row and y by the
                        // heights of all earlier rows: with two 100-pixel-wide bitmaps in a row,
                        // points of the second one move right by 110.
                        bjcaAnySignXsaPoint.x = point.x + length;
                        bjcaAnySignXsaPoint.y = point.y + this.totalHeight;
                        bjcaAnySignXsaPoint.width = point.width;
                        bjcaAnySignXsaPoint.time = point.time;
                        finalPoint.add(bjcaAnySignXsaPoint);
                    }

                    // A row's height is its tallest bitmap plus 10 pixels, and each cell advances
                    // x by its width plus 10.
                    if (maxHeight < scaleBitmapAndPoints.getBitmap().getHeight() + 10) {
                        maxHeight = scaleBitmapAndPoints.getBitmap().getHeight() + 10;
                    }

                    length += scaleBitmapAndPoints.getBitmap().getWidth() + 10;
                }

                // The total width is the widest row and the total height is the sum of all row
                // heights.
                this.totalHeight += maxHeight;
                if (this.totalWidth < length) {
                    this.totalWidth = length;
                }
            }

            return finalPoint;
        } else {
            return null;
        }
    }

    /**
     * One line per point in the form "x,y,width,time", the same text format that
     * StrokeRenderView.renderStrokes parses.
     */
    public String changeCCryptoPoints(ArrayList<BJCAAnySignXSSPoint> points) {
        StringBuffer buffer = new StringBuffer();
        Iterator pointIterator = points.iterator();

        while(pointIterator.hasNext()) {
            BJCAAnySignXSSPoint bjcaAnySignXsaPoint = (BJCAAnySignXSSPoint)pointIterator.next();
            buffer.append(bjcaAnySignXsaPoint.x + "," + bjcaAnySignXsaPoint.y + "," + bjcaAnySignXsaPoint.width + "," + bjcaAnySignXsaPoint.time + "\n");
        }

        return buffer.toString();
    }

    /**
     * Returns the blank width x height bitmap only when nothing was arranged. Otherwise the grid
     * is scaled by the smaller of width/totalWidth and height/totalHeight, which keeps its aspect
     * ratio: a 400x100 grid into 200x200 gives factors 0.5 and 2, so 0.5 and a 200x50 bitmap.
     * scaleBitmap may return null.
     */
    public Bitmap finalBitmap(ArrayList<ScaleBitmapAndPoints> bitmapAndPoints, int width, int height, int columnSize, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Object points = this.arrangePoints(columnSize, bitmapAndPoints);
        this.finalPoints = (ArrayList)points;
        if (this.totalWidth > 0 && this.totalHeight > 0) {
            // radioHigh holds the width ratio and radioWidth the height ratio.
            float radioHigh = (float)width / (float)this.totalWidth;
            float radioWidth = (float)height / (float)this.totalHeight;
            float radio = radioHigh > radioWidth ? radioWidth : radioHigh;
            int scaleWidth = (int)((float)this.totalWidth * radio);
            int scaleHeight = (int)((float)this.totalHeight * radio);
            return this.scaleBitmap(radio, scaleWidth, scaleHeight, (ArrayList)points, color);
        } else {
            return bitmap;
        }
    }

    public ArrayList<BJCAAnySignXSSPoint> getFinalPoints() {
        return this.finalPoints;
    }

    /**
     * Draws the points scaled by radio onto a new transparent toWidth x toHeight bitmap. It
     * returns null for a non-positive factor, a non-positive size, or a null or empty list. A
     * point whose width is -1 marks a stroke break and clears the Bézier state, so the next point
     * starts a new curve.
     */
    public Bitmap scaleBitmap(float radio, int toWidth, int toHeight, ArrayList<BJCAAnySignXSSPoint> points, int color) {
        if (!(radio <= 0.0F) && toWidth > 0 && toHeight > 0 && points != null && points.size() != 0) {
            Bitmap newBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            float dotSize = 1.0F;
            Paint pntStroke = new Paint();
            pntStroke.setAntiAlias(true);
            pntStroke.setColor(color);
            pntStroke.setDither(true);
            pntStroke.setStyle(Paint.Style.STROKE);
            pntStroke.setStrokeCap(Paint.Cap.ROUND);
            pntStroke.setStrokeWidth(dotSize);
            pntStroke.setStrokeJoin(Paint.Join.ROUND);
            BJCAAnySignBezierLine bezierLine = new BJCAAnySignBezierLine();
            Iterator pointIterator = points.iterator();

            while(pointIterator.hasNext()) {
                BJCAAnySignXSSPoint point = (BJCAAnySignXSSPoint)pointIterator.next();
                if (point.width == -1.0F) {
                    bezierLine.clear();
                } else {
                    float xx = point.x * radio;
                    float yy = point.y * radio;
                    float width = point.width * radio;
                    // Widths that scale to zero or below are drawn at the 1-pixel minimum.
                    if (width <= 0.0F) {
                        width = dotSize;
                    }

                    pntStroke.setStrokeWidth(width);
                    // Each point extends the current curve, and drawBezier renders it with the
                    // paint whose width was just set.
                    bezierLine.addPoint(xx, yy, (long)width, width);
                    bezierLine.drawBezier(this, canvas, pntStroke);
                }
            }

            return newBitmap;
        } else {
            return null;
        }
    }
}
