/*
 * Abstract Android View for a doodle surface that switches between pen and eraser modes, exposes
 * the paints and bitmaps it draws with, and takes touch input through onTouchDown and onTouchMove.
 * It also implements DoodleListener, so each concrete subclass must supply onDrawStart and undo as
 * well.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class DoodleView extends View implements DoodleListener{
	/**
	 * The three constructors mirror View's, so the view can be built in code or inflated from XML
	 * with attributes and a default style.
	 */
	public DoodleView(Context context) {
		super(context);
	}

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoodleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	// 绘图模式
	public enum Mode {
		MODE_PEN, MODE_ERASER
	};

	
	public abstract void setMode(Mode newMode);  

	public abstract void clear(); 

	public abstract Mode getMode();  

	public abstract Paint getPenPaint();   

	public abstract Paint getEraserPaint();  

	public abstract Bitmap getSignBitmap();  

	public abstract Bitmap getBitmap();  

	public abstract void setRect(Rect r);   

	public abstract void setPoint(Point p);  

	public abstract Bitmap cropBitmap(Rect rect);  

	public abstract void setPaint(Paint newP);

	
	public abstract void onTouchDown(MotionEvent event);

	public abstract void onTouchMove(MotionEvent event);

}
