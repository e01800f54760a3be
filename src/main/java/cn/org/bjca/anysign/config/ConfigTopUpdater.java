/*
 * Runnable posted by the config manager to the window's content view; when run, it copies the top
 * edge of the window's visible display frame into the manager's visibleTop.
 */
package cn.org.bjca.anysign.config;

import android.graphics.Rect;
import android.view.Window;

final class ConfigTopUpdater implements Runnable {
	private BJCAAnySignConfigManager configManager;

	private Window window;

	ConfigTopUpdater(BJCAAnySignConfigManager manager,
			Window window) {
		this.configManager = manager;
		this.window = window;
	}

	@Override
	public final void run() {
		Rect rect = new Rect();
		this.window.getDecorView().getWindowVisibleDisplayFrame(rect);
		this.configManager.visibleTop = rect.top;
	}
}
