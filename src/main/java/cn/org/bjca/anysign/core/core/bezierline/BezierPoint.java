/*
 * Mutable sample for the Bézier smoother: x2 and y hold the position, x holds the stroke width
 * (passed in as pressure) and time the timestamp. From outside, only the no-argument and
 * four-argument constructors, setXYTimeWidth and copyFrom are reachable, and copyFrom copies
 * position and width but not time.
 */
package cn.org.bjca.anysign.core.core.bezierline;

public final class BezierPoint {
	public float x;
	public float x2;
	public float y;
	public long time;
	
	public BezierPoint() {
		x2 = x = y = 0.0f;
		time = 0;
	}
	
	private BezierPoint(float xPt, float yPt) {
		x = 0.0f;
		time = 0;
		x2 = xPt;
		y = yPt;
	}
	
	private BezierPoint(float xPt, float yPt, long t) {
		x = 0.0f;
		x2 = xPt;
		y = yPt;
		time = t;
	}
	
	public BezierPoint(float xPt, float yPt, long t, float seq) {
		x2 = xPt;
		y = yPt;
		time = t;
		x = seq;
	}
	
	private BezierPoint(BezierPoint p) {
		x2 = x = y = 0.0f;
		time = 0;
		x2 = p.x2;
		y = p.y;
		time = p.time;
		x = p.x;
	}
	
	private void setXYWidth(float xPt, float yPt, float seq) {
		x2 = xPt;
		y = yPt;
		x = seq;
	}
	private void setXYTime(float xPt, float yPt, long t) {
		x2 = xPt;
		y = yPt;
		time = t;
	}
	public final void setXYTimeWidth(float xPt, float yPt, long t, float seq) {
		x2 = xPt;
		y = yPt;
		x = seq;
		time = t;
	}
	public final void copyFrom(BezierPoint p) {
		x2 = p.x2;
		y = p.y;
		x = p.x;
	}
}
