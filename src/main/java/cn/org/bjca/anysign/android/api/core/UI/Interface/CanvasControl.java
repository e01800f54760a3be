/*
 * Interface for a hand-drawing canvas that hands back its drawing as a Bitmap and can be cleared,
 * saved and closed.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

import android.graphics.Bitmap;

/**手绘控件*/
public interface CanvasControl {
	final int SIZE_SMALL = 25;
	final int SIZE_LARGE = 99;
	
	Bitmap getBitmap();
	
	boolean isReady();
	
	void clearCanvas();
	
	void closeCanvas();
	
	void saveCanvas();
	
	/**
	 * Holds three int dimensions, each zero by default.
	 */
	class Size3D {
		public int width = 0;
		public int height = 0;
		public int depth = 0;
		
		public Size3D(int width, int height, int depth) {
			this.height = height;
			this.width = width;
			this.depth = depth;
		}
	}

	
}
