/*
 * Drives one shared audio capture session, choosing a 3gp or a wave recorder from the AudioObj
 * format and keeping a single recorder that is reset and reused while its type matches. The usual
 * order is setStatusListener, start, then stopRecording (or stopRecorder followed by
 * saveRecording); playRecording and stopPlayback work only between stopping and saving, because
 * saving releases the recorder. Audio goes to an "audioRecord" file in the app cache, which
 * saveRecording reads back and hands to the listener as bytes. The static recording flag is shared
 * with ThreeGpInfoListener and WaveInfoListener, which clear it when a duration or size limit ends
 * the capture.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PUI.RecordDialog;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

public class AudioRecorder {

    /**
     * Size cap handed to both recorder types through setMaxFileSize; 2097152 = 2 × 1024 × 1024.
     */
    private static final int MAX_FILE_SIZE = 2097152;
    /**
     * Package-visible so the info listeners can call onStopRecording and test it for null before
     * saving.
     */
    OnRecordStatusListener statusListener;
    private static AudioRecorder instance = null;
    /**
     * Either a ThreeGpRecorder or a WaveRecorder; null before the first start and after
     * releaseRecorder or reset.
     */
    private RecorderBase recorder;
    /**
     * Static and package-visible: start refuses to run while it is true, and the info listeners
     * clear it from their limit callbacks.
     */
    static boolean recording = false;
    private Context context;
    private AudioObj audioObj;
    private RecordDialog recordingDialog;
    private String outputName;

    /**
     * Creates the instance lazily under the class lock; every call also clears recording, so
     * obtaining the instance lets start run again even if an earlier session left the flag set.
     */
    public static AudioRecorder getInstance() {
        synchronized (AudioRecorder.class) {
            recording = false;
            if (instance == null) {
                instance = new AudioRecorder();
            }
        }
        return instance;
    }

    /**
     * Builds a fresh RecordDialog each time, replacing any earlier reference, and shows it so that
     * neither a back press nor an outside touch cancels it, on a transparent window background
     * (color 0).
     */
    private void showDialog(Context context,
                            AudioObj audioObject, OnRecordStatusListener statusListener) {
        if (recordingDialog != null) {
            recordingDialog = null;
        }

        recordingDialog = new RecordDialog(context, this,
                audioObject, statusListener);
        recordingDialog.setCanceledOnTouchOutside(false);
        recordingDialog.setCancelable(false);
        recordingDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        
        recordingDialog.show();
    }

    /**
     * Same setup as the 3gp branch of start, but it returns false only when a direct start fails
     * and never calls onPermissionDenied.
     */
    private boolean start3gpRecording(Context context, final AudioObj audioObject) {
        this.context = context;
        this.audioObj = audioObject;
        ThreeGpRecorder threeGpRecorder = null;

        if (null == recorder) {
            threeGpRecorder = new ThreeGpRecorder(context,audioObject);
            recorder = threeGpRecorder;
        } else {
            boolean isExist = recorder instanceof ThreeGpRecorder;
            recorder.reset();
            if (!isExist) {
                threeGpRecorder = new ThreeGpRecorder(context,audioObject);
                recorder = threeGpRecorder;
            }
        }
        threeGpRecorder = (ThreeGpRecorder) recorder;

        threeGpRecorder.setOnInfoListener(new ThreeGpInfoListener(this, audioObject,
                threeGpRecorder));

        // The cache dir string gets "audioRecord" appended directly; saveRecording reads that same
        // name back from the app cache, so both names must stay in step.
        threeGpRecorder.setOutputFile(FileManager.getAppCacheDir(context) + "audioRecord");
        threeGpRecorder.setMaxDuration(audioObject.getMaxDuration() * 1000);
        threeGpRecorder.setMaxFileSize(MAX_FILE_SIZE);

        if (audioObject.isShowAudioUI()) {
            showDialog(context, audioObject, statusListener);

        } else {
            if (!startRecording()) {
            	return false;
            }
        }

        recording = true;
        return true;
    }

    /**
     * Wave counterpart of start3gpRecording; it returns false when WaveRecorder.create gives null,
     * which the log treats as an unsupported device.
     */
    private boolean startWaveRecording(Context context,
                                       final AudioObj audioObject) {
        this.context = context;
        this.audioObj = audioObject;

        WaveRecorder waveRecorder = null;
        if (null == recorder) {
            recorder = WaveRecorder.create(false);
            if (recorder == null) {
                AnySignLogger.w("Wave recorder could not be initialized, unsupported device.");
                return false;
            }
        } else {
            boolean isExist = recorder instanceof WaveRecorder;
            recorder.reset();
            if (!(isExist)) {
                recorder = WaveRecorder.create(false);
                if (recorder == null) {
                    AnySignLogger.w("Wave recorder could not be initialized, unsupported device.");
                    return false;
                }
            }
        }
        waveRecorder = (WaveRecorder) recorder;
        waveRecorder.setOnInfoListener(new WaveInfoListener(this, audioObject,
                waveRecorder));


        waveRecorder.setOutputFilePath(FileManager.getAppCacheDir(context) + "audioRecord");
        waveRecorder.setMaxDuration(audioObject.getMaxDuration() * 1000);
        waveRecorder.setMaxFileSize(MAX_FILE_SIZE);

        if (audioObject.isShowAudioUI()) {
            showDialog(context, audioObject, statusListener);
        } else {
            startRecording();
        }
        recording = true;
        return true;
    }

    /**
     * Resets, then releases and drops the recorder, so the next start builds a new one.
     */
    private void releaseRecorder() {
        if (null != recorder) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Set this before start: showDialog passes the current listener into the dialog, and the start
     * and stop steps report through it.
     */
    public final void setStatusListener(OnRecordStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Returns false at once while recording is set. A format equal to exactly "3gp" picks the
     * ThreeGpRecorder path; any other string, such as "wav" or "3GP", picks the wave path, and a
     * null format throws NullPointerException.
     */
    public final boolean start(Context context,
                               final AudioObj audioObject) {
        if (recording)
            return false;

        boolean isThreeGp = audioObject.getAudioFormat().equals("3gp");
        boolean audioBegin = false;
        this.context = context;
        this.audioObj = audioObject;
        if (isThreeGp) {

            ThreeGpRecorder threeGpRecorder = null;
            if (null == recorder) {
                threeGpRecorder = new ThreeGpRecorder(context,audioObject);
                recorder = threeGpRecorder;
            } else {
                // An existing recorder is reset first and kept only if it already is a
                // ThreeGpRecorder; otherwise a new one replaces it, so the cast below always
                // succeeds.
                boolean isExist = recorder instanceof ThreeGpRecorder;
                recorder.reset();
                if (!isExist) {
                    threeGpRecorder = new ThreeGpRecorder(context,audioObject);
                    recorder = threeGpRecorder;
                }
            }
            threeGpRecorder = (ThreeGpRecorder) recorder;

            threeGpRecorder.setOnInfoListener(new ThreeGpInfoListener(this, audioObject,
                    threeGpRecorder));

            threeGpRecorder.setOutputFile(FileManager.getAppCacheDir(context)
                    + "audioRecord");
            // The AudioObj duration is multiplied by 1000 before being passed on; for example 60
            // becomes 60000.
            threeGpRecorder.setMaxDuration(audioObject.getMaxDuration() * 1000);
            threeGpRecorder.setMaxFileSize(MAX_FILE_SIZE);

            // With the audio UI, success and the recording flag are set as soon as the dialog is
            // shown; the recorder itself is not started in this method, and the dialog receives
            // this instance.
            if (audioObject.isShowAudioUI()) {
                showDialog(context, audioObject, statusListener);
                audioBegin = true;
                recording = true;

            } else {
                audioBegin = startRecording();
                if (audioBegin)
                    recording = true;
            }

            // Any failure to begin, including a prepare or start exception inside startRecording,
            // is reported as onPermissionDenied.
            if (!audioBegin && statusListener != null) {
                statusListener.onPermissionDenied();
            }

            return audioBegin;

        } else {

            WaveRecorder waveRecorder = null;
            if (null == recorder) {
                // create(false) may return null; that case is reported through onPermissionDenied
                // and false is returned without setting recording.
                recorder = WaveRecorder.create(false);
                if (recorder == null) {
                    AnySignLogger.w("Wave recorder could not be initialized, unsupported device.");
                    if (!audioBegin && statusListener != null) {
                        statusListener.onPermissionDenied();
                    }
                    return false;
                }
            } else {
                // Same reuse rule as the 3gp branch: reset, then replace unless the recorder
                // already is a WaveRecorder.
                boolean isExist = recorder instanceof WaveRecorder;
                recorder.reset();
                if (!(isExist)) {
                    recorder = WaveRecorder.create(false);
                    if (recorder == null) {
                        AnySignLogger.w("Wave recorder could not be initialized, unsupported device.");
                        if (!audioBegin && statusListener != null) {
                            statusListener.onPermissionDenied();
                        }
                        return false;
                    }
                }
            }
            waveRecorder = (WaveRecorder) recorder;
            waveRecorder.setOnInfoListener(new WaveInfoListener(this, audioObject, waveRecorder));

            waveRecorder.setOutputFilePath(FileManager.getAppCacheDir(context) + "audioRecord");
            waveRecorder.setMaxDuration(audioObject.getMaxDuration() * 1000);
            waveRecorder.setMaxFileSize(MAX_FILE_SIZE);

            if (audioObject.isShowAudioUI()) {
                showDialog(context, audioObject, statusListener);
                audioBegin = true;
                recording = true;
            } else {
                audioBegin = startRecording();
                if (audioBegin)
                    recording = true;
            }

            if (!audioBegin && statusListener != null) {
                statusListener.onPermissionDenied();
            }
            return audioBegin;
        }
    }

    /**
     * Clears recording even when stopping fails. Without the audio UI, saveRecording delivers the
     * bytes and releases the recorder; with the UI the recorder is only stopped, so playback stays
     * possible. Returns the stopRecorder result.
     */
    public final boolean stopRecording(final AudioObj audioObject) {
        boolean stopSuccess = stopRecorder();
        recording = false;
        if (stopSuccess) {
            if (!audioObject.isShowAudioUI()) {
                saveRecording();
            }
            return true;
        }
        return false;
    }

    /**
     * Needs context, audioObj and recorder as set by start, so after reset it returns false until
     * start runs again. A ThreeGpRecorder is prepared and started in separate steps; an exception
     * in either returns false before onStartRecording is reported.
     */
    public final boolean startRecording() {

        if (null == context) {
            AnySignLogger.w("recorder could not be started, Context is null.");
            return false;
        }

        if (null == audioObj) {
            AnySignLogger.w("recorder could not be started, AudioObj is null.");
            return false;
        }

        if (null == recorder) {
            AnySignLogger.w("recorder could not be started, MediaRecorder is null.");
            return false;
        }

        if (recorder instanceof ThreeGpRecorder) {
            ThreeGpRecorder threeGpRecorder = (ThreeGpRecorder) recorder;
            try {
                threeGpRecorder.prepare();
            } catch (Exception e) {
                AnySignLogger.e(
                        e,
                        "IllegalStateException preparing MediaRecorder: "
                                + e.getMessage());
                return false;
            }

            try {
                threeGpRecorder.start();
            } catch (Exception e) {
                AnySignLogger.e(
                        e,
                        "IllegalStateException starting MediaRecorder: "
                                + e.getMessage());
                return false;
            }
        }

        // Prepare and start share one try here, so a failure in either gives the same false
        // result.
        if (recorder instanceof WaveRecorder) {
            WaveRecorder waveRecorder = (WaveRecorder) recorder;
            try {
                waveRecorder.prepare();
                waveRecorder.start();
            } catch (Exception e) {
                AnySignLogger.e(
                        e,
                        "IllegalStateException starting MediaRecorder: "
                                + e.getMessage());
                return false;
            }
        }

        if (statusListener != null)
            statusListener.onStartRecording();

        recording = true;
        return true;
    }

    /**
     * Clearing the info listener before stop keeps the limit callbacks, which also stop and save,
     * from acting on this recorder later. An exception from stop returns false and skips
     * onStopRecording.
     */
    public final boolean stopRecorder() {
        if (recorder == null) {
            AnySignLogger
                    .w("Wave recorder could not be stoped, MediaRecorder is null.");
            return false;
        } else {
            try {
                recorder.setOnInfoListener(null);

                recorder.stop();
            } catch (Exception e) {
                AnySignLogger.e(e,
                        "Exception stopping MediaRecorder: " + e.getMessage());
                return false;
            }
        }
        if (statusListener != null)
            statusListener.onStopRecording();

        return true;
    }

    /**
     * The file is read only when a listener is set; a failed read delivers null data and is
     * logged. The recorder is then released, ending any chance of playback, and the result is
     * false when there was no recorder to release, even if data was delivered.
     */
    public final boolean saveRecording() {
        if (context == null) {
            AnySignLogger.w("Wave recorder could not be saved, Context is null.");
            return false;
        }

        if (statusListener != null) {
            byte[] data=FileManager.readBytesFromAppCache(context, "audioRecord",
                    true);
            if(data!=null){
                statusListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, data );
            }else{
                statusListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, null);
                AnySignLogger.saveLog(
                        "onMediaStopPlaying():read media failed", true);
            }
        }

        recording = false;

        if (null != recorder) {
            releaseRecorder();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Works only while a recorder is held, that is after stopping and before saveRecording or
     * reset release it.
     */
    public final boolean playRecording() {

        if (recorder == null) {
            AnySignLogger
                    .w("Wave recorder could not be played, MediaPlayer is null.");
            return false;
        } else {
            try {
                recorder.startPlayback();

            } catch (Exception e) {
                AnySignLogger.e(e,
                        "Exception stopping MediaRecorder: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    public final boolean stopPlayback() {

        if (recorder == null) {
            AnySignLogger
                    .w("Wave recorder could not be played, MediaPlayer is null.");
            return false;
        } else {
            try {

                recorder.stopPlayback();

            } catch (Exception e) {
                AnySignLogger.e(e,
                        "Exception stopping MediaRecorder: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 instead of failing when no recorder is held; getMaxAmplitude below follows the
     * same rule.
     */
    public final int getDuration() {

        if (recorder == null) {
            AnySignLogger
                    .w("Wave recorder could not be played, MediaPlayer is null.");
            return 0;
        }

        return recorder.getDuration();

    }

    public final int getMaxAmplitude() {
        if (recorder == null) {
            AnySignLogger
                    .w("Wave recorder could not be played, MediaPlayer is null.");
            return 0;
        }
        return recorder.getMaxAmplitude();
    }

    /**
     * Releases the recorder and drops the listener, context, AudioObj and dialog references;
     * afterwards startRecording returns false until start supplies new state.
     */
    public final void reset() {
        releaseRecorder();
        statusListener = null;
        recording = false;
        recorder = null;

        context = null;
        audioObj = null;
        recordingDialog = null;
    }

    /**
     * Maps exactly "3gp" to FORMAT_3GP (1) and every other format string to FORMAT_WAVE (2), the
     * same test start uses to pick a recorder.
     */
    static final class AudioFormatType {
        private static int FORMAT_3GP = 1;

        private static int FORMAT_WAVE = 2;

        private AudioFormatType() {
        }

        protected static final int getFormatType(AudioObj audioObject) {
            if (audioObject.getAudioFormat().equals("3gp")) {
                return FORMAT_3GP;
            } else {
                return FORMAT_WAVE;
            }
        }
    }
}
