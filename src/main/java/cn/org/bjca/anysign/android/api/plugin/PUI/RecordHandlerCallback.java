/*
 * Runs on the dialog's handler and maps message codes 6 to 9 (RecordDialog's MSG_UPDATE_TIME,
 * MSG_STOP_RECORDING, MSG_STOP_PLAYING and MSG_UPDATE_AMPLITUDE) to a time label update, a
 * recording stop, a playback stop or a waveform progress update.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.os.Handler;
import android.os.Message;

final class RecordHandlerCallback implements Handler.Callback {

    private RecordDialog dialog;

    RecordHandlerCallback(RecordDialog d) {
        this.dialog = d;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 6) {
            // msg.obj must be an Integer of milliseconds for code 6 and a Float for code 9,
            // otherwise these casts fail.
            int curTime = (Integer) msg.obj;
            int min = curTime / 1000 / 60;
            // Example: 75000 ms gives min = 1 and sec = 75 - 60 = 15. The two parts are passed
            // through padTwoDigits and joined with a dot.
            int sec = curTime / 1000 - min * 60;
            this.dialog.timeView.setText(MatrixState.padTwoDigits(min) + "." + MatrixState.padTwoDigits(sec));
        }

        if (msg.what == 7) {
            this.dialog.stopRecording();
        }

        if (msg.what == 8) {
            this.dialog.stopPlayback();
        }

        if (msg.what == 9) {
            float progress = (Float) msg.obj;
            this.dialog.waveformView.setProgress(progress);
        }
        // Always returns true, which tells the Handler the message was handled, including unknown
        // codes.
        return true;
    }
}
