/*
 * Counts recording seconds for AnysignVideoView, reposting itself every second through the view's
 * handler until the limit. At the limit it stops recording and shows a non-cancelable dialog
 * offering rerecord or save.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

import android.app.AlertDialog;
import android.view.View;

final class RecordingTimer implements Runnable {
    final AnysignVideoView view;

    RecordingTimer(final AnysignVideoView outerInstance) {
        this.view = outerInstance;
    }

    public final void run() {
        ++view.elapsedSeconds;

        // With a 30-second limit, the 30th tick, about 30 s after start, fails this test and ends
        // the take.
        if (view.elapsedSeconds < view.maxDurationSeconds) {
            view.handler.postDelayed(this, 1000);
        } else {

            view.handler.removeCallbacks(view.timerTask);
            view.stopVideo();
            // The positive button gets no listener here, because its handler is attached after
            // show; getButton returns null before the dialog is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.context).setMessage(view.message).setPositiveButton("重录", null).setNegativeButton("保存", new SaveClickListener(this));
            builder.setCancelable(false);
            final AlertDialog dialog = builder.show();
            // Set on the button itself, so the dialog stays open when RerecordClickListener
            // returns early for a missing permission.
            final RerecordClickListener rerecordListener = new RerecordClickListener(this);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                public void onClick(View button) {
                    rerecordListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                }
            });
        }
    }
}
