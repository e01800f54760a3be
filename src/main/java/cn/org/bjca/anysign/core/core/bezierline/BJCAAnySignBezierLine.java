/*
 * Smooths a stream of touch samples into quadratic Bézier pieces and stamps each piece onto a
 * canvas. addPoint keeps a sliding window of four points: each piece runs from the previous
 * midpoint to the new midpoint with the previous sample as control, so consecutive pieces meet at
 * shared midpoints. drawBezier samples the piece segmentCount times, growing the width with the
 * square of t, and either draws sized points (PAINT) or scales the pen bitmap (AAROUND),
 * invalidating only the touched area. The points are created by the first addPoint, so it must
 * come before any draw.
 */
package cn.org.bjca.anysign.core.core.bezierline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.AnySignCore;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

/*
 * 采用贝赛尔曲线绘制笔画,拖动点即加入贝赛尔曲线中
 *
 */
public class BJCAAnySignBezierLine {

	/**
	 * True until the first addPoint after construction or clear; while true, the next point resets
	 * all four points to itself.
	 */
	private boolean empty = true;
	/**
	 * Number of samples taken along the current piece; recomputed on every draw.
	 */
	private int segmentCount;
	private BezierPoint startPoint;
	private BezierPoint controlPoint;
	private BezierPoint midPoint;
	private BezierPoint endPoint;
	/* 贝赛尔曲线的端点样式 */
	private BJCAAnySignStrokeCap strokeCap;
	/* 笔的图片 */
	private Bitmap penBitmap;
	/* 变形矩阵 */
	private Matrix matrix;

	/* 贝赛尔曲线最少的等分段数 */
	private final static int MIN_SEGMENTS = 20;

	/**
	 * Only AAROUND loads the pen cap, scales it to a penWidth-by-penWidth square and creates the
	 * matrix; with PAINT both stay null, so setTrackColor then fails and returns false.
	 */
	public BJCAAnySignBezierLine(Context context, BJCAAnySignStrokeCap strokeCap, float penWidth) {
		this.strokeCap = strokeCap;
		switch (this.strokeCap) {
		case AAROUND:
			penBitmap = ((BitmapDrawable) BJCAAnySignConfigManager.getInstance(context).getAARoundPenCap()).getBitmap();
			matrix = new Matrix();
			penBitmap = Bitmap.createScaledBitmap(penBitmap, (int) penWidth, (int) penWidth, true);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据底点、中点、端点，获得贝赛尔曲线的长度
	 */
	private static float bezierLength(BezierPoint startPoint, BezierPoint midPoint, BezierPoint endPoint) {
		return GraphicUtil.nBezierLength(startPoint.x2, startPoint.y, midPoint.x2, midPoint.y, endPoint.x2, endPoint.y);
	}

	/**
	 * 更新线段等分长度
	 */
	private void updateSegmentCount() {
		// About four samples per unit of length divided by the thinner end width, never fewer than
		// 20: length 100 with widths 2 and 3 gives 100*4/2 = 200; length 5 gives 10, raised to 20.
		segmentCount = (int) Math
				.max(bezierLength(startPoint, controlPoint, midPoint) * 4.0f / Math.min(startPoint.x, midPoint.x), MIN_SEGMENTS);
	}

	/**
	 * 根据属性绘制笔画图案
	 */
	private void drawStroke(View view, Canvas canvas, Paint paint, float startWidth, float endWidth) {
		// Same sampling as drawBezier, but the width runs from the given startWidth to endWidth
		// rather than the points' stored widths; the paint width is saved here and restored at the
		// end because every step overwrites it.
		float originWidth = paint.getStrokeWidth();
		float widthDelta = endWidth - startWidth;
		int drawSteps;
		float width, originX, originY, tt;
		float x = 0.0f;
		float y = 0.0f;
		updateSegmentCount();
		drawSteps = segmentCount;
		tt = 0.0f;
		BezierPoint p2 = startPoint;
		BezierPoint p3 = midPoint;
		BezierPoint p4 = controlPoint;
		switch (strokeCap) {
		case PAINT:
			for (int i = 0; i < drawSteps; i++) {
				// t stops at (n-1)/n, so the end midpoint is left for the next piece to start on.
				tt = (float) i / drawSteps;
				originX = tt * tt;
				float t3 = 1.0f - tt;
				x = t3 * t3 * p2.x2 + 2.0f * t3 * tt * p4.x2 + originX * p3.x2;
				y = t3 * t3 * p2.y + 2.0f * t3 * tt * p4.y + originX * p3.y;
				width = startWidth + originX * widthDelta;
				paint.setStrokeWidth(width);
				canvas.drawPoint(x, y, paint);
				// Only a box reaching one width on each side of the sample is redrawn.
				view.invalidate((int) (x - width), (int) (y - width), //
						(int) (x + width), (int) (y + width));
			}
			break;
		case AAROUND:
			Bitmap penBitmap = this.penBitmap;
			int penSize = penBitmap.getWidth();
			Matrix matrix = this.matrix;
			for (int i = 0; i < drawSteps; i++) {
				tt = (float) i / drawSteps;
				originX = tt * tt;
				originY = 1.0f - tt;
				x = originY * originY * p2.x2 + 2.0f * originY * tt * p4.x2 + originX * p3.x2;
				y = originY * originY * p2.y + 2.0f * originY * tt * p4.y + originX * p3.y;
				width = startWidth + originX * widthDelta;
				originX = width / penSize;
				matrix.reset();
				matrix.postScale(originX, originX);
				matrix.postTranslate(x - width / 2.0f, y - width / 2.0f);
				canvas.drawBitmap(penBitmap, matrix, paint);
				view.invalidate(Math.round(x - width), Math.round(y - width), //
						Math.round(x + width), Math.round(y + width));
			}
			break;
		}
		paint.setStrokeWidth(originWidth);
	}

	/**
	 * 向贝赛尔曲线中加入一个点
	 */
	public void addPoint(float x, float y, long timestamp, float pressure) {
		// On the first point all four points collapse onto it, so the first piece is a zero-length
		// curve at the touch location.
		if (empty) {
			startPoint = new BezierPoint(x, y, timestamp, pressure);
			controlPoint = new BezierPoint(x, y, timestamp, pressure);
			midPoint = new BezierPoint(x, y, timestamp, pressure);
			endPoint = new BezierPoint(x, y, timestamp, pressure);
			empty = false;
		}
		BezierPoint start = startPoint;
		BezierPoint mid = midPoint;
		BezierPoint control = controlPoint;
		BezierPoint end = endPoint;
		// Order matters: start and control must take the old mid and end before those are
		// overwritten; copyFrom leaves time untouched. After (0,0,width 2) then (10,0,width 4):
		// start (0,0,2), control (0,0,2), mid (5,0,3), end (10,0,4), so the next draw runs from
		// (0,0) to (5,0).
		start.copyFrom(mid);
		control.copyFrom(end);
		// The new mid lies halfway between the old end and the new sample in both position and
		// width, and takes the old end's time.
		mid.setXYTimeWidth((end.x2 + x) / 2.0f, (end.y + y) / 2.0f, end.time, (end.x + pressure) / 2.0f);
		end.setXYTimeWidth(x, y, timestamp, pressure);
	}

	public void clear() {
		empty = true;
	}

	/**
	 * 绘制贝赛尔曲线
	 */
	public void drawBezier(View view, Canvas canvas, Paint paint) {
		// Width starts at the start point's width and heads toward the mid point's width.
		float startWidth = startPoint.x;
		float widthDelta = midPoint.x - startWidth;
		float originWidth = paint.getStrokeWidth();
		segmentCount = (int) Math
				.max(GraphicUtil.nBezierLength(startPoint.x2, startPoint.y, controlPoint.x2, controlPoint.y, midPoint.x2, midPoint.y) * 4.0f
						/ Math.min(startPoint.x, midPoint.x), MIN_SEGMENTS);
		int step = segmentCount;
		BezierPoint p2 = startPoint;
		BezierPoint p3 = midPoint;
		BezierPoint p4 = controlPoint;
		float tt;
		float f4;
		float ftt;
		float f5;
		float x;
		float y;
		int i;
		float tx;
		float ty;
		int ptModeX;
		switch (strokeCap) {
		case PAINT:
			for (int i1 = 0; i1 < step; i1++) {
				// Width grows with t squared, so at t = 0.5 only a quarter of the change is
				// applied.
				tt = (float) i1 / step;
				f4 = tt * tt;
				f5 = 1.0f - tt;
				x = f5 * f5 * p2.x2 + 2.0f * f5 * tt * p4.x2 + f4 * p3.x2;
				y = f5 * f5 * p2.y + 2.0f * f5 * tt * p4.y + f4 * p3.y;
				tx = startWidth + f4 * widthDelta;
				paint.setStrokeWidth(tx);
				canvas.drawPoint(x, y, paint);
				ptModeX = (int) (x - tx);
				ty = y - tx;
				view.invalidate(ptModeX, (int) ty, //
						(int) (x + tx), (int) (y + tx));
			}
			break;
		case AAROUND:
			// Scale is target width over pen bitmap width: width 6 on a 12-pixel pen gives 0.5.
			i = this.penBitmap.getWidth();
			Bitmap penBitmap = this.penBitmap;
			Matrix matrix = this.matrix;
			for (int i2 = 0; i2 < step; i2++) {
				tt = (float) i2 / step;
				f5 = 1.0f - tt;
				f4 = f5 * f5;
				ftt = tt * tt;
				x = f4 * p2.x2 + 2.0f * f5 * tt * p4.x2 + ftt * p3.x2;
				y = f4 * p2.y + 2.0f * f5 * tt * p4.y + ftt * p3.y;
				tx = ftt * widthDelta + startWidth;
				ty = tx / i;
				matrix.reset();
				matrix.postScale(ty, ty);
				// Shifting by half the width centres the scaled bitmap on the sample.
				matrix.postTranslate(x - tx / 2.0f, y - tx / 2.0f);
				canvas.drawBitmap(penBitmap, matrix, paint);
				ptModeX = Math.round(x - tx);
				view.invalidate(ptModeX, Math.round(y - tx), //
						Math.round(x + tx), Math.round(y + tx));
			}
			break;
		}
		// Restores the width the PAINT loop overwrote, leaving the caller's paint as it was.
		paint.setStrokeWidth(originWidth);
	}

	/**
	 * 更改贝赛尔笔的颜色
	 */
	public boolean setTrackColor(int color) {
		// Any Throwable, such as a failed allocation, is logged and returns false with the old
		// bitmap still in place.
		try {
			Bitmap srcImg = penBitmap;
			int w = srcImg.getWidth();
			int h = srcImg.getHeight();
			Bitmap destImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			int pt1 = 0;
			int pt2 = 0;
			for (int x = 0; x < w; ++x) {
				for (int y = 0; y < h; ++y) {
					pt1 = srcImg.getPixel(x, y);
					// Keeps each pixel's alpha and takes RGB from color: pixel 0x80FFFFFF with
					// color 0xFF336699 gives 0x80336699.
					pt2 = ((0xFFFFFF & color) | (pt1 & 0xFF000000));
					destImg.setPixel(x, y, pt2);
				}
			}
			// The previous pen bitmap is recycled here, so it can no longer be drawn.
			srcImg.recycle();
			penBitmap = destImg;
		} catch (Throwable e) {
			AnySignCore.logWarningWithStack("out of memory error.");
			return false;
		}
		return true;
	}

}
