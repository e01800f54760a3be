/*
 * Handles the limit events a ThreeGpRecorder raises for the AudioRecorder that built it, using the
 * recorder and AudioObj passed in at construction. Other event codes are ignored.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.audio;

import android.media.MediaRecorder;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;

final class ThreeGpInfoListener implements MediaRecorder.OnInfoListener {

	private ThreeGpRecorder mediaRecorder;
	private AudioObj audioObj;
	private AudioRecorder owner;

	ThreeGpInfoListener(AudioRecorder instance, AudioObj audioObj,
			ThreeGpRecorder recorder) {
		this.owner = instance;
		this.audioObj = audioObj;
		this.mediaRecorder = recorder;
	}

	@Override
	public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {

		switch (what) {

		// Without the audio UI the duration limit stops the stored recorder, reports
		// onStopRecording and saves; with the UI nothing is stopped here. Reporting and saving
		// both need a status listener on the owner.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			try {
				if (!audioObj.isShowAudioUI()) {
					this.mediaRecorder.stop();
					if (owner.statusListener != null) {
						owner.statusListener.onStopRecording();
						owner.saveRecording();
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				AnySignLogger.e(e, "Recorder stopped before start().");
			} finally {
				// The finally clears the shared flag even when stop throws IllegalStateException,
				// so start can run again afterwards.
				AudioRecorder.recording = false;
			}
			break;
		// The size limit stops the recorder regardless of UI; without the UI it is also saved here.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			try {
				// Stops the recorder held from construction, not the MediaRecorder passed to this
				// callback.
				this.mediaRecorder.stop();
				if (owner.statusListener != null) {
					owner.statusListener.onStopRecording();
					if (!audioObj.isShowAudioUI())
						owner.saveRecording();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				AnySignLogger.e(e, "Recorder stopped before start().");
			} finally {
				AudioRecorder.recording = false;
			}

			break;

		default:
			break;
		}

	}
}
