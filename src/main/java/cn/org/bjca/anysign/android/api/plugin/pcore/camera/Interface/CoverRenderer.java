package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * This class can be implemented by clients to provide custom camera cover
 * functionality.
 */
public interface CoverRenderer {

	/**
	 * Removes anything drawn on the cover.
	 */
	void clearCover();

	/**
	 * Returns the cover area for the given canvas, for example the area to focus on.
	 */
	Rect getCoverBounds(Canvas canvas);
}
