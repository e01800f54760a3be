/*
 * On every touch, asks hintView to fill the doodle view's visibleRect with its focused rectangle,
 * then returns false so normal touch handling continues.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.UI.HandwritingView;

class FocusRectTouchListener implements View.OnTouchListener {

	final GridScrollableDoodleView view;
	final HandwritingView hintView;
	
	FocusRectTouchListener(GridScrollableDoodleView view, HandwritingView hintView) {
		this.view = view;
		this.hintView = hintView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.hintView.getFocusedRect(this.view.visibleRect);
		return false;
	}

}
