/*
 * Counts one second per run on a RecordDialog's shared elapsed field and posts to its handler:
 * message 6 carrying the elapsed milliseconds, or message 8 once elapsed passes maxElapsed. It
 * also writes the dialog's state field each run.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	private RecordDialog controller;
    private int maxElapsed;
    
    ProgressTimerTask(RecordDialog controller, int maxElapsed) {
        this.controller = controller;
        this.maxElapsed = maxElapsed;
    }
    
    @Override
    public final void run() {
        this.controller.state = 10;
        this.controller.elapsed += 1000;
        Message msg = null;
        if (this.controller.elapsed > this.maxElapsed) {
            msg = this.controller.handler.obtainMessage(8);
        } else {
            msg = this.controller.handler.obtainMessage(6, Integer.valueOf(this.controller.elapsed));
        }
        this.controller.handler.sendMessage(msg);
    }
}
