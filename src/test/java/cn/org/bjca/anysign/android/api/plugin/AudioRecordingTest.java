/*
 * Tests SignPluginAPI's audio recording under Robolectric, where WAV recording reads from the
 * ShadowAudioRecord source that feedMicrophone installs, and 3GP recording goes through
 * MediaRecorder. setUp grants RECORD_AUDIO, builds the API on a new activity and attaches an
 * Events listener; tearDown finalizes the API and clears the source. The reads counter lets await
 * wait until the recorder has taken the samples and then one silent read, before the test stops
 * the recording directly or through the dialog's buttons. assertWave checks every delivered WAV
 * against exactly the bytes that were fed in.
 */
package cn.org.bjca.anysign.android.api.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    /** What the listener heard, in order: "start", "stop", "denied", "data". */
    static class Events extends OnRecordStatusListener {
        /**
         * Reused by CameraActivityTest, which overrides onDataSaved to record the media type's
         * name instead.
         */
        final List<String> seen = new ArrayList<>();
        byte[] data;

        @Override public void onDataSaved(MediaType type, Object d) {
            seen.add(type == MediaType.MEDIA_TYPE_AUDIO ? "data" : "other");
            // Keeps only the last payload; the cast assumes every payload is a byte array.
            data = (byte[]) d;
        }
        @Override public void onStartRecording() { seen.add("start"); }
        @Override public void onStopRecording() { seen.add("stop"); }
        @Override public void onPermissionDenied() { seen.add("denied"); }
    }

    /**
     * Polls for up to five seconds, running queued main-looper work on each round so that
     * callbacks posted there can fire. The final assert fails the test on timeout instead of
     * returning quietly.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Eight bytes of PCM, an even count for 16-bit samples, which assertWave expects to find
     * unchanged after the header.
     */
    private final byte[] samples = {1, 0, 2, 0, -3, -1, 0x10, 0x20};
    /**
     * Volatile so that the count changed inside the source's read is seen by the polling in await.
     */
    private volatile int reads;
    private Activity activity;
    private SignPluginAPI api;
    private Events events = new Events();

    /** The microphone: the samples once, then silence until stopped (or endless zeros). */
    private void feedMicrophone(boolean endless) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Endless mode fills the requested range with zeros and reports it full, so the
                // max-duration test records only silence.
                if (endless) {
                    Arrays.fill(buf, off, off + size, (byte) 0);
                    return size;
                }
                // The first call copies the samples and every later call returns 0 bytes, so reads
                // > 1 means at least one empty read followed the samples. The copy assumes the
                // requested size is at least eight bytes.
                if (reads++ > 0) {
                    return 0;
                }
                System.arraycopy(samples, 0, buf, off, samples.length);
                return samples.length;
            }
        });
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        api = new SignPluginAPI(activity);
        api.setOnRecordStatusListener(events);
    }

    @After
    public void tearDown() {
        // Finalizing the API and clearing the source keeps one test's recorder and microphone from
        // reaching the next test.
        api.finalizeAPI();
        ShadowAudioRecord.clearSource();
    }

    private AudioObj audio(String format, boolean ui) {
        AudioObj obj = new AudioObj();
        obj.audioFormat = format;
        obj.setShowAudioUI(ui);
        return obj;
    }

    /**
     * Checks the 44-byte header: "RIFF" at 0, "WAVE" at 8, the "data" id at 36, and the data
     * length at 40, read little-endian from its low three bytes. For the eight fed samples, byte
     * 40 is 8 and the next two are 0. Everything from byte 44 on must equal pcm exactly.
     */
    private void assertWave(byte[] wav, byte[] pcm) {
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("WAVE", new String(wav, 8, 4));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(pcm.length, (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16);
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void waveWithoutDialogDeliversHeaderAndSamplesOnStop() throws Exception {
        feedMicrophone(false);
        assertEquals(0, api.startAudioRecording(audio(AudioObj.MEDIA_FORMAT_WAV, false)));
        // Waits for the silent read before stopping, so the samples are in the recording when it
        // is stopped.
        await(() -> reads > 1);
        assertEquals(0, api.stopAudioRecording());

        // The data arrives after the stop, so the listener sees start, stop, then data.
        assertEquals(Arrays.asList("start", "stop", "data"), events.seen);
        assertWave(events.data, samples);
    }

    @Test
    public void waveStopsItselfAtMaxDuration() throws Exception {
        feedMicrophone(true);
        AudioObj obj = audio(AudioObj.MEDIA_FORMAT_WAV, false);
        // A maximum of 1 makes the recorder stop itself; a later stopAudioRecording then reports
        // that the recording is already over.
        obj.setMaxDuration(1);
        assertEquals(0, api.startAudioRecording(obj));
        await(() -> events.data != null);

        assertEquals(Arrays.asList("start", "stop", "data"), events.seen);
        // 16000 samples of 2 bytes each give 32000 zero bytes, whose length fits within the three
        // bytes assertWave reads.
        assertWave(events.data, new byte[16000 * 2]); // one second of 16 kHz 16-bit mono
        assertEquals(SignPluginAPI.ERROR_AUDIO_RECORDING_IS_OVER, api.stopAudioRecording());
    }

    @Test
    public void recordDialogRecordsWaveAndSaves() throws Exception {
        feedMicrophone(false);
        assertEquals(0, api.startAudioRecording(audio(AudioObj.MEDIA_FORMAT_WAV, true)));
        // With the UI on, starting shows the dialog, and recording begins only when its record
        // button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(0x1f010000).performClick(); // record
        await(() -> reads > 1);
        dialog.findViewById(0x1f010001).performClick(); // save

        assertEquals(Arrays.asList("start", "stop", "data"), events.seen);
        assertWave(events.data, samples);
        // Save both delivers the data and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordDialogSavesAStoppedRecordingOnce() throws Exception {
        feedMicrophone(false);
        assertEquals(0, api.startAudioRecording(audio(AudioObj.MEDIA_FORMAT_WAV, true)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(0x1f010000).performClick(); // record
        await(() -> reads > 1);
        // A second press on the record button stops the recording; the later save still gives
        // exactly one stop and one data event.
        dialog.findViewById(0x1f010000).performClick(); // stop
        dialog.findViewById(0x1f010001).performClick(); // save

        assertEquals(Arrays.asList("start", "stop", "data"), events.seen);
        assertWave(events.data, samples);
    }

    @Test
    public void threeGpDeliversWhatTheCodecWrote() throws Exception {
        // 3GP goes through MediaRecorder rather than the AudioRecord source, so no microphone feed
        // is installed.
        assertEquals(0, api.startAudioRecording(audio(AudioObj.MEDIA_FORMAT_3GP, false)));
        byte[] amr = "#!AMR\n".getBytes();
        // The bytes placed in the cache file "audioRecord" are exactly what the stop delivers as
        // data.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "audioRecord"))) {
            out.write(amr); // the codec's output; Robolectric's MediaRecorder writes none
        }
        assertEquals(0, api.stopAudioRecording());

        assertEquals(Arrays.asList("start", "stop", "data"), events.seen);
        assertArrayEquals(amr, events.data);
    }

    /** A microphone held by another app: the device refuses to start recording. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void start() {
            // Throwing from start stands for a microphone already in use; the API returns
            // ERROR_AUDIO_OCCUPIED and reports only onPermissionDenied, with no start event.
            throw new IllegalStateException("microphone in use");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void refusedMicrophoneReportsPermissionDenied() {
        assertEquals(SignPluginAPI.ERROR_AUDIO_OCCUPIED, api.startAudioRecording(audio(AudioObj.MEDIA_FORMAT_3GP, false)));
        assertEquals(Arrays.asList("denied"), events.seen);
    }

    @Test
    public void refusesWhileBusyAndWithoutMicrophonePermission() {
        feedMicrophone(false);
        assertEquals(0, api.startAudioRecording(audio(AudioObj.MEDIA_FORMAT_WAV, false)));
        // A second start while recording is refused as a repeat call, even with a different
        // AudioObj.
        assertEquals(SignPluginAPI.ERROR_AUDIO_IS_REPEAT_CALL, api.startAudioRecording(new AudioObj()));
        assertEquals(0, api.stopAudioRecording());

        // After the stop, revoking the permission makes the next start fail with
        // ERROR_AUDIO_PERMISSION_DENIED.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(SignPluginAPI.ERROR_AUDIO_PERMISSION_DENIED, api.startAudioRecording(new AudioObj()));
    }
}
