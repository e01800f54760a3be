/*
 * Clears the owner dialog's handwriting surface on click, doing nothing while touchView is still
 * null.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.View;

class ClearDrawingButtonListener implements View.OnClickListener {

	final CommentDialog owner;
	
	ClearDrawingButtonListener(CommentDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.touchView != null) {
			owner.touchView.clearDrawing();
		}
	}

}
