/*
 * Growable list of stroke samples built from integer coordinates and width; getPoints returns the
 * list itself, so callers see later adds and clears.
 */
package cn.org.bjca.anysign.component.signatureview.view;

import java.util.ArrayList;

public class PointBuffer {
	private ArrayList<BJCAAnySignXSSPoint> points = new ArrayList<BJCAAnySignXSSPoint>();

	public PointBuffer(){
		
	}
	public ArrayList<BJCAAnySignXSSPoint> getPoints(){
		return points;
	}

	public void addPoint(int x, int y, int width, long time){
		points.add(new BJCAAnySignXSSPoint(x,y,width,time));
	}
	public void clear(){
		points.clear();
	}
}
