package cn.org.bjca.anysign.android.api.plugin.video;

import android.app.AlertDialog;

final class RecordingTimer implements Runnable {
    final AnysignVideoView view;

    RecordingTimer(final AnysignVideoView outerInstance) {
        this.view = outerInstance;
    }

    /**
     * Runs on the handler once a second. With maxDurationSeconds 10, tick 10 stops recording ten
     * seconds in and shows the dialog.
     */
    public final void run() {
        ++view.elapsedSeconds;

        if (view.elapsedSeconds < view.maxDurationSeconds) {
            view.handler.postDelayed(this, 1000);
        } else {

            view.handler.removeCallbacks(view.timerTask);
            view.stopVideo();
            AlertDialog.Builder builder = new AlertDialog.Builder(view.context).setMessage(view.message).setPositiveButton("重录", new RerecordClickListener(this)).setNegativeButton("保存", new SaveClickListener(this));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
