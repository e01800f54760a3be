/*
 * Turns touch samples into quadratic Bezier segments and stamps each segment onto a canvas as
 * points whose width moves from the segment's start width to its end width. addPoint slides four
 * points: the old end becomes the start, the previous sample becomes the control, and the midpoint
 * of that sample and the new one becomes the new end. drawBezier renders only that current
 * segment. clear just flags the line as empty, so the next sample reseeds all four points.
 */
package cn.org.bjca.anysign.component.signatureview.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;

public class BJCAAnySignBezierLine {

	private static final int MIN_STEPS = 20;
	private BJCAAnySignXSSPoint startPoint;
	private BJCAAnySignXSSPoint controlPoint;
	private BJCAAnySignXSSPoint endPoint;
	private BJCAAnySignXSSPoint nextPoint; 
	private boolean isEmpty = true;
	private int drawSteps;
	
	private static float bezierCurveLength(BJCAAnySignXSSPoint start, BJCAAnySignXSSPoint control, BJCAAnySignXSSPoint end) {
		return GraphicUtil.nBezierLength((float) start.x, (float) start.y,
				(float) control.x, (float) control.y, (float) end.x,
				(float) end.y);
	}
	private void calculateStepsCount() {
		float curveLength = bezierCurveLength(startPoint,controlPoint,endPoint);
		float endScale = Math.min(startPoint.width, endPoint.width);
		
		// Uses at least four steps per pixel of curve length divided by the thinner end width, and
		// never fewer than 20. For example, length 100 with end widths 5 and 8 gives 80 steps,
		// while length 10 gives 8, which is raised to 20.
		this.drawSteps = (int) Math.max(4 * curveLength / endScale, MIN_STEPS);
	}

	private void draw(View view, Canvas canvas, Paint paint, float startWidth, float endWidth) {
		float originalWidth = paint.getStrokeWidth();   
		float widthDelta = endWidth - startWidth;
		
		calculateStepsCount();
		BJCAAnySignXSSPoint start = startPoint;
		BJCAAnySignXSSPoint end = endPoint;
		BJCAAnySignXSSPoint control = controlPoint;
		
		
		for (int i=0; i<drawSteps; i++) {
			// t runs from 0 up to but not including 1, so the end point is left for the next
			// segment, which starts there.
			float t = ((float) i) / drawSteps;
			
			float tt = t*t;
            float u = 1f - t;
            float uu = u * u; // 二阶贝塞尔曲线系数
            
            float x = uu * start.x 
            		+ 2 * u * t * control.x
            		+ tt * end.x;
            float y = uu * start.y
            		+ 2 * u * t * control.y
            		+ tt * end.y;
            
            // Width follows t squared, so most of the width change happens near the end of the
            // segment.
            paint.setStrokeWidth((float) (startWidth + (tt) * widthDelta));
            canvas.drawPoint(x, y, paint);
            view.invalidate();
            
            
		}
		paint.setStrokeWidth(originalWidth);
		
	}


	public void addPoint(float x, float y, long time,float width){
		if(isEmpty){
			this.startPoint = new BJCAAnySignXSSPoint(x,y,width,time);
			this.controlPoint = new BJCAAnySignXSSPoint(x,y,width,time);
			this.endPoint = new BJCAAnySignXSSPoint(x,y,width,time);
			this.nextPoint = new BJCAAnySignXSSPoint(x,y,width,time);
			isEmpty = false;
		}
		BJCAAnySignXSSPoint s = this.startPoint;
		BJCAAnySignXSSPoint e = this.endPoint;
		BJCAAnySignXSSPoint c = this.controlPoint;
		BJCAAnySignXSSPoint n = this.nextPoint;
		
		s.set(e);
		c.set(n);
		// For example, a previous sample at (0,0) with width 2 and a new sample at (10,4) with
		// width 4 give an end of (5,2) with width 3, which keeps the previous sample's time.
		e.set((n.x+x)/2f, (n.y+y)/2f, (n.width+width)/2f,n.time);
		n.set(x,y,width,time);
	}
	public void clear() {
		isEmpty = true;
	}
	public void drawBezier(View tempView, Canvas cacheCanvas, Paint paint) {
		draw(tempView,cacheCanvas,paint,this.startPoint.width,this.endPoint.width);
	}


}
