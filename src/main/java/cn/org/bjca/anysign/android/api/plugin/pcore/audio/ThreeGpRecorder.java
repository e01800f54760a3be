package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.content.Context;
import android.media.MediaRecorder;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;

import java.io.IOException;

/**
 * Records the microphone as 3gp (AMR narrow band) through MediaRecorder; MediaRecorder itself
 * reports the duration and size limits.
 */
final class ThreeGpRecorder extends RecorderBase {

    private final MediaRecorder recorder;

    ThreeGpRecorder(Context context, AudioObj audioObj) {
        recorder = new MediaRecorder(); // minSdk 21: the Context form needs API 31
        configure();
    }

    /**
     * MediaRecorder needs this order: source, then output format, then encoder; output file,
     * limits and prepare come after.
     */
    private void configure() {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    void setOutputFile(String path) {
        outputPath = path;
        recorder.setOutputFile(path);
    }

    void setMaxDuration(int ms) {
        recorder.setMaxDuration(ms);
    }

    void setMaxFileSize(long bytes) {
        recorder.setMaxFileSize(bytes);
    }

    void prepare() throws IOException {
        recorder.prepare();
    }

    void start() {
        recorder.start();
    }

    @Override
    void stop() {
        // MediaRecorder.stop() throws a RuntimeException when no valid audio was recorded, for
        // example right after start.
        recorder.stop();
    }

    /** Back to a recorder that only needs its output file and limits, as after construction. */
    @Override
    void reset() {
        stopPlayback();
        recorder.reset();
        // MediaRecorder.reset() returns to the initial state, so source, format and encoder must
        // be set again.
        configure();
    }

    @Override
    void release() {
        stopPlayback();
        recorder.release();
    }

    @Override
    void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        recorder.setOnInfoListener(listener);
    }

    @Override
    int getMaxAmplitude() {
        return recorder.getMaxAmplitude();
    }
}
