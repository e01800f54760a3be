/*
 * Interface for a signature display surface covering drawing start and stop, undo, reset, saving,
 * snapshots and text bitmaps.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

import android.graphics.Bitmap;

/**签名展示控件*/
public interface SignatureCanvas {
	boolean isReady();
	
	Bitmap getSnapshot();

	Bitmap createBitmap(int width, int height, int depth, String text);
	
	void startDrawing();
	
	void stopDrawing();
	
	void reset();
	
	void undo();
	
	void saveCanvas();
}
