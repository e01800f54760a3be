/*
 * Callback for a two-view signing screen; onConfirm hands over each captured bitmap together with
 * its points.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

public interface BJCAAnySignDoubleViewListener {
	
	public void onConfirm(ArrayList<ScaleBitmapAndPoints> image);

	public void onCancel();
	
	public void onDelete();
}
