/*
 * Forwards every text change from the input field to owner.updateInputProgress, so progress is
 * recomputed after each edit.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

class TextChangeListener2 implements MyTextChangeListener {

	final CommentDialog owner;
	
	TextChangeListener2(CommentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onMyTextChange() {
		
		this.owner.updateInputProgress();
	}

}
