/*
 * Runnable that stores the top edge of its window's visible display frame as the given manager's
 * status-bar height when it runs.
 */
package cn.org.bjca.anysign.android.api.config;

import android.graphics.Rect;
import android.view.Window;

class DisplayFrameUpdater implements Runnable {
    final ConfigManager manager;
    final Window window;

    DisplayFrameUpdater(ConfigManager manager, Window window) {
        this.manager = manager;
        this.window = window;
    }

    @Override
    public void run() {
        Rect frameRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frameRect);
        manager.statusBarHeight = frameRect.top;
    }
}
