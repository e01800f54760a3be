/*
 * Shows a bubble asking the user to sign the character in the cell at currentIndex, placed at half
 * the cell width and minus half its height.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.UI.HandwritingView;

class SignHintRunnable implements Runnable {

	final GridScrollableDoodleView view;
	
	SignHintRunnable(GridScrollableDoodleView view) {
		this.view = view;
	}
	@Override
	public void run() {
		
		HandwritingView currentView = (HandwritingView) this.view.cells.get(
				this.view.currentIndex);
		
		currentView.showBubble("  请将此字签署   ", this.view.cellWidth / 2, -this.view.cellHeight / 2);
	}
}
