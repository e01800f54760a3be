package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * What AudioRecorder asks of either recorder (3gp through MediaRecorder, wave through
 * AudioRecord); both play their output file back through a MediaPlayer.
 */
abstract class RecorderBase {

    /**
     * Set by the subclass before recording; startPlayback plays this file.
     */
    String outputPath;
    private MediaPlayer player;

    abstract void reset();

    abstract void release();

    abstract void setOnInfoListener(MediaRecorder.OnInfoListener listener);

    abstract void stop();

    abstract int getMaxAmplitude();

    void startPlayback() throws Exception {
        // Releases any earlier player first, so repeated calls never leave a MediaPlayer
        // unreleased.
        stopPlayback();
        player = new MediaPlayer();
        player.setDataSource(outputPath);
        // prepare() is synchronous and blocks until the file can be played.
        player.prepare();
        player.start();
    }

    void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Length of the recording being played, in milliseconds. */
    int getDuration() {
        return player == null ? 0 : player.getDuration();
    }
}
