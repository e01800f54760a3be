/*
 * Pairs a bitmap with its list of points; the list starts empty, and setPoints stores the given
 * reference itself, so later changes to that list show through getPoints.
 */
package cn.org.bjca.anysign.core.domain;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.component.signatureview.view.BJCAAnySignXSSPoint;

import java.util.ArrayList;

public class ScaleBitmapAndPoints {
	
	private ArrayList<BJCAAnySignXSSPoint> points = new ArrayList<BJCAAnySignXSSPoint>();
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ArrayList<BJCAAnySignXSSPoint> getPoints() {
		return points;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPoints(ArrayList<BJCAAnySignXSSPoint> points) {
		this.points = points;
	}
	

}
