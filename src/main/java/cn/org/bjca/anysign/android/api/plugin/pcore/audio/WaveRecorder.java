/*
 * Captures mono or stereo 16 kHz PCM on a background thread, writing samples after a 44-byte
 * placeholder that stop() later overwrites with the real header. A caller runs create(),
 * setOutputFilePath and optional limits, prepare(), start(), then stop() or reset(); release()
 * gives up the AudioRecord for good. The record thread and the caller share dataSize, maxAmplitude
 * and the file, so stop() and reset() join the thread before touching the file. When a limit is
 * reached, the last chunk is clipped to an even byte count and the loop ends before the code is
 * posted.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone through AudioRecord as 16-bit PCM into a WAV file (RIFF header). It
 * reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED (800) and MAX_FILESIZE_REACHED (801) to its
 * info listener itself, on the main looper, once a limit stops the recording.
 */
final class WaveRecorder extends RecorderBase {

    /**
     * Samples per second per channel, at two bytes each, so mono gives 32000 bytes per second.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Canonical header size: 12 bytes of RIFF, 24 of fmt and 8 of data.
     */
    private static final int HEADER_SIZE = 44;

    private final AudioRecord audioRecord;
    private final int channels;
    private final int bufferSize;
    /**
     * Bound to the main looper so the info listener runs there, not on the record thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder.OnInfoListener infoListener;
    private int maxDurationMs;
    private long maxFileSize;
    private RandomAccessFile file;
    /**
     * Volatile because halt() clears it on the caller's thread while record() polls it.
     */
    private volatile boolean running;
    private Thread thread;
    /**
     * PCM bytes written after the header; both header size fields are derived from it.
     */
    private long dataSize;
    /**
     * Peak absolute sample value, raised by the record thread and zeroed by each getMaxAmplitude
     * call.
     */
    private int maxAmplitude;

    private WaveRecorder(AudioRecord audioRecord, int channels, int bufferSize) {
        this.audioRecord = audioRecord;
        this.channels = channels;
        this.bufferSize = bufferSize;
    }

    /**
     * Returns null when the device cannot record 16-bit PCM at 16 kHz (or the microphone may not
     * be used).
     */
    static WaveRecorder create(boolean stereo) {
        int channelConfig = stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive size is an error code for an unsupported format, so no AudioRecord is
        // built.
        if (minSize <= 0) {
            return null;
        }
        try {
            // Both the record buffer and each read chunk are twice the minimum size.
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            // Construction can succeed without initializing, for example when the microphone is
            // refused, so the native object is released before returning null.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return null;
            }
            return new WaveRecorder(record, stereo ? 2 : 1, minSize * 2);
        } catch (Exception e) {
            return null;
        }
    }

    void setOutputFilePath(String path) {
        outputPath = path;
    }

    void setMaxDuration(int ms) {
        maxDurationMs = ms;
    }

    void setMaxFileSize(long bytes) {
        maxFileSize = bytes;
    }

    @Override
    void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        infoListener = listener;
    }

    /** Opens the output file and leaves room for the header, which stop() fills in. */
    void prepare() throws IOException {
        // Closing first lets prepare() be called again while an earlier file is still open.
        closeFile();
        file = new RandomAccessFile(outputPath, "rw");
        // Truncates anything left at the path by an earlier recording.
        file.setLength(0);
        file.write(new byte[HEADER_SIZE]);
        dataSize = 0;
    }

    void start() {
        if (file == null) {
            throw new IllegalStateException("prepare() was not called.");
        }
        // The AudioRecord starts before the thread so that the thread's first read() sees a
        // running recorder.
        audioRecord.startRecording();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        thread.start();
    }

    private void record() {
        byte[] buffer = new byte[bufferSize];
        // For example, mono gives 16000 * 1 * 2 = 32000 bytes per second.
        long bytesPerSecond = SAMPLE_RATE * channels * 2L;
        int info = 0;
        while (running && info == 0) {
            int n = audioRecord.read(buffer, 0, buffer.length);
            // A zero or negative read is an error code, so nothing is written and the loop reads
            // again.
            if (n <= 0) {
                continue;
            }
            // Example: with maxFileSize 100044, dataSize 99000 and n 2048, 101092 exceeds the
            // limit, so n becomes 1000 and the loop ends after this write.
            if (maxFileSize > 0 && HEADER_SIZE + dataSize + n > maxFileSize) {
                n = (int) (maxFileSize - HEADER_SIZE - dataSize) & ~1;
                info = MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED;
            }
            // Example: for mono at 5000 ms the limit is 160000 bytes; with dataSize 158000 and n
            // 4096, n becomes 2000. Because this check runs second, its code replaces the
            // file-size code.
            if (maxDurationMs > 0 && (dataSize + n) * 1000 >= maxDurationMs * bytesPerSecond) {
                n = (int) (maxDurationMs * bytesPerSecond / 1000 - dataSize) & ~1;
                info = MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED;
            }
            try {
                file.write(buffer, 0, n);
            } catch (IOException e) {
                // A failed write ends the recording without posting any info code.
                break;
            }
            dataSize += n;
            // Samples are little-endian; for example, the bytes 0x10 and 0xFF form -240, which
            // counts as 240. In stereo the two channels interleave, so the peak covers both.
            for (int i = 0; i + 1 < n; i += 2) {
                int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                if (sample > maxAmplitude) {
                    maxAmplitude = sample;
                }
            }
        }
        final int what = info;
        // Read once after the loop: reset() nulls the listener before halting, so a dropped
        // recording posts nothing.
        final MediaRecorder.OnInfoListener listener = infoListener;
        if (what != 0 && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // There is no MediaRecorder to pass, so the first argument is null and extra
                    // is 0.
                    listener.onInfo(null, what, 0);
                }
            });
        }
    }

    /** Ends the recording and completes the WAV header; throws when no recording was started. */
    @Override
    void stop() {
        if (thread == null) {
            throw new IllegalStateException("stop() called before start().");
        }
        // The thread must finish first so that dataSize is final and seek(0) cannot interleave
        // with sample writes.
        halt();
        try {
            writeHeader();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // The file is closed even if the header write fails; a second stop() throws because
            // halt() already cleared the thread.
            closeFile();
        }
    }

    private void halt() {
        running = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
            // The AudioRecord is stopped only when a thread was running, so reset() on an idle
            // recorder leaves it untouched.
            audioRecord.stop();
        }
    }

    private void writeHeader() throws IOException {
        int byteRate = SAMPLE_RATE * channels * 2;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after the first 8 bytes, so 160000 data bytes give
        // 160036.
        putInt(h, 4, (int) (dataSize + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        // The fmt chunk body is 16 bytes, and format 1 means uncompressed PCM.
        putInt(h, 16, 16);
        putShort(h, 20, 1); // PCM
        putShort(h, 22, channels);
        putInt(h, 24, SAMPLE_RATE);
        // Byte rate is 32000 for mono or 64000 for stereo; block align is 2 or 4 bytes per frame.
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        // Seeks back to overwrite the zeroed placeholder written by prepare().
        file.seek(0);
        file.write(h);
    }

    /**
     * Copies exactly four characters, as each chunk tag is four ASCII bytes.
     */
    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, as WAV requires: for example, 16000 (0x3E80) is stored as 80 3E 00 00.
     */
    private static void putInt(byte[] b, int off, int v) {
        putShort(b, off, v);
        putShort(b, off + 2, v >> 16);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    /** Largest sample since the last call, as MediaRecorder.getMaxAmplitude. */
    @Override
    int getMaxAmplitude() {
        int max = maxAmplitude;
        maxAmplitude = 0;
        return max;
    }

    /** Drops a running recording without callbacks; the recorder can be prepared again. */
    @Override
    void reset() {
        stopPlayback();
        // Cleared before halt() so that the ending thread finds no listener to post to.
        infoListener = null;
        halt();
        closeFile();
    }

    @Override
    void release() {
        // Stops any thread and closes the file before the native recorder is freed; afterwards
        // this instance cannot record again.
        reset();
        audioRecord.release();
    }
}
