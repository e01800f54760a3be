/*
 * Shows a recognition-in-progress bubble on the cell at currentIndex, placed at half the cell
 * width and minus half its height, e.g. (50, -40) for 100 by 80 cells.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.UI.HandwritingView;

class RecognizingHintRunnable implements Runnable {
	
	final GridScrollableDoodleView view;
	
	RecognizingHintRunnable(GridScrollableDoodleView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		
		HandwritingView currentView = (HandwritingView) this.view.cells.get(
				this.view.currentIndex);
		
		currentView.showBubble("正在识别...", this.view.cellWidth / 2, -this.view.cellHeight / 2);
		
	}
}
