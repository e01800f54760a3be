/*
 * Clears owner.touchView's drawing on click; a null touchView is skipped, so clicks before it
 * exists are harmless.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.View;

class ClearDrawingClickListener implements View.OnClickListener {

	final CommentDialog owner;
	
	ClearDrawingClickListener(CommentDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (this.owner.touchView != null) {
			this.owner.touchView.clearDrawing();
		}
	}
	
}
