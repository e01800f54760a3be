/*
 * Mutable stroke sample holding a position, a pen width and a timestamp; the constructors and set
 * overloads each fill a subset of these, leaving the rest at zero or as they were.
 */
package cn.org.bjca.anysign.component.signatureview.view;

public class BJCAAnySignXSSPoint {
	public float x = 0;
	public float y = 0;
	public float width = 0;
	public long time = 0;
	public BJCAAnySignXSSPoint(float x,float y,float width,long time){
		this.x = x;this.y= y;
		this.time = time;
		this.width = width;
	}
	public BJCAAnySignXSSPoint(float x,float y){
		this.x = x;this.y = y;
	}
	public BJCAAnySignXSSPoint(BJCAAnySignXSSPoint p){
		this.x = p.x;
		this.y = p.y;
		this.time = p.time;
		this.width = p.width;
	}
	public BJCAAnySignXSSPoint(){
		
	}
	public BJCAAnySignXSSPoint(float x,float y, long time) {
		this.x = x;
		this.y=y;
		this.time = time;
	}
	public void set(float x, float y, float width) {
		this.x=x;
		this.y=y;
		this.width=width;
	}
	/**
	 * Has the same shape as the width setter; passing a long as the third argument writes time
	 * instead of width.
	 */
	public void set(float x2, float y2, long time2) {
		this.x = x2;
		this.y = y2;
		this.time = time2;
	}

	public void set(float f, float g, float h, long time2) {
		this.x=f;
		this.y=g;
		this.width=h;
		this.time=time2;
		
	}
	/**
	 * Copies position and width but not time, unlike the copy constructor.
	 */
	public void set(BJCAAnySignXSSPoint p) {
		this.x = p.x;
		this.y = p.y;
		this.width = p.width;
	}
}
