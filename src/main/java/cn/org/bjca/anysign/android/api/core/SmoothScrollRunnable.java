/*
 * Animates the grid's scroll so that row line is at the top, at y = line * cellHeight, e.g. 2 * 80
 * = 160.
 */
package cn.org.bjca.anysign.android.api.core;

class SmoothScrollRunnable implements Runnable {

	final GridScrollableDoodleView view;
	
	final int line;
	
	SmoothScrollRunnable(GridScrollableDoodleView view, int line) {
		this.view = view;
		this.line = line;
	}
	
	@Override
	public void run() {
		
		view.smoothScrollTo(
				0,
				line * view.cellHeight);
	}
	
}
