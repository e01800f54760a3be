/*
 * Reacts to duration and size limit events from a WaveRecorder on behalf of its owning
 * AudioRecorder, stopping the recorder and, when no audio UI is shown, saving through the owner.
 * Any other event code falls through untouched.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.media.MediaRecorder;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;

final class WaveInfoListener implements MediaRecorder.OnInfoListener {

	private WaveRecorder waveRecorder;
	private AudioObj audioObj;
	private AudioRecorder owner;

	WaveInfoListener(AudioRecorder instance, AudioObj audioObj,
			WaveRecorder recorder) {
		this.owner = instance;
		this.audioObj = audioObj;
		this.waveRecorder = recorder;
	}

	@Override
	public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {

		switch (what) {

		// With the UI shown, reaching the duration limit stops nothing here; without it the
		// recorder is stopped, and onStopRecording plus saveRecording run only if the owner has a
		// status listener.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			try {
				if (!audioObj.isShowAudioUI()) {
					this.waveRecorder.stop();
					if (owner.statusListener != null) {
						owner.statusListener.onStopRecording();
						owner.saveRecording();
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				AnySignLogger.e(e, "Recorder stopped before start().");
			} finally {
				// Runs whether or not stop threw, so AudioRecorder.recording is false after every
				// handled limit event.
				AudioRecorder.recording = false;
			}
			break;
		// The size limit always stops the recorder; the data is saved here only without the UI.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			try {
				this.waveRecorder.stop();
				if (owner.statusListener != null) {
					owner.statusListener.onStopRecording();
					if (!audioObj.isShowAudioUI())
						owner.saveRecording();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				AnySignLogger.e(e, "Recorder stopped before start().");
			} finally {
				// Clearing the flag here lets a later start proceed even if the stop above failed.
				AudioRecorder.recording = false;
			}

			break;

		default:
			break;
		}

	}
}
