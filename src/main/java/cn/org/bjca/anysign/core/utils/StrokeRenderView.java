/*
 * Renders point text, one "x,y,width,time" line per point, into a new bitmap by shifting and
 * scaling each point and smoothing the strokes with a Bézier line. It parses the format that
 * PointRecorder.dumpText and BJCAAnysignUtils.changeCCryptoPoints produce.
 */
package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

/**
 * 
 * 功能说明：手写笔迹渲染绘图
 */
public final class StrokeRenderView extends View {

    private Context context;

    public StrokeRenderView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns null for a non-positive rate or size, or for null or empty text. Each point is moved
     * by (-offsetX, -offsetY) and then multiplied by zoomOutRate: (150, 80) with offset (50, 30)
     * and rate 0.5 lands at (50, 25), and anything outside refWidth x refHeight is clipped. Every
     * line needs at least three comma fields, and a non-numeric field throws
     * NumberFormatException.
     */
    public final Bitmap renderStrokes(float zoomOutRate, int refWidth, int refHeight,
                                      String points, int strokeColor, float offsetX, float offsetY) {
        if (zoomOutRate <= 0 || refWidth <= 0 || refHeight <= 0 || null == points || points.equals(""))
            return null;

        Bitmap newBitmap = Bitmap.createBitmap(refWidth, refHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        Paint pntStroke = new Paint();
        pntStroke.setAntiAlias(true);
        pntStroke.setColor(strokeColor);
        pntStroke.setDither(true);
        pntStroke.setStyle(Paint.Style.STROKE);
        pntStroke.setStrokeCap(Paint.Cap.ROUND);
        float dotSize = 1.0f;
        pntStroke.setStrokeWidth(dotSize);
        pntStroke.setStrokeJoin(Paint.Join.ROUND);

        BJCAAnySignBezierLine bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, dotSize);

        String[] lines = points.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] pairs = lines[i].split(",");
            // A width field of exactly "-1" ends the current stroke, so the next point does not
            // join the previous curve; the time field is never read.
            if (pairs[2].equals("-1")) {
                bezierLine.clear();
            }
            else {
                float xx = (Float.parseFloat(pairs[0]) - offsetX) * zoomOutRate;
                float yy = (Float.parseFloat(pairs[1]) - offsetY) * zoomOutRate;
                float width = Float.parseFloat(pairs[2]) * zoomOutRate;
                // Zero or negative scaled widths fall back to the 1-pixel dot size.
                if (width <= 0) {
                    width = dotSize;
                }
                pntStroke.setStrokeWidth(width);
                bezierLine.setTrackColor(strokeColor);
                bezierLine.addPoint(xx, yy, (long)width, width);
                bezierLine.drawBezier(this, canvas, pntStroke);
            }
        }

        return newBitmap;
    }
}
