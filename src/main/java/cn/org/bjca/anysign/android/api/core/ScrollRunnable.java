/*
 * Jumps the grid without animation so that row line is at the top, at y = line * cellHeight, e.g.
 * 3 * 80 = 240.
 */
package cn.org.bjca.anysign.android.api.core;

class ScrollRunnable implements Runnable {

	final GridScrollableDoodleView view;
	
	final int line;
	
	ScrollRunnable(GridScrollableDoodleView view, int line) {
		this.view = view;
		this.line = line;
	}
	
	@Override
	public void run() {

		this.view.scrollTo(
				0,
				this.line * this.view.cellHeight);
	}
	
}
