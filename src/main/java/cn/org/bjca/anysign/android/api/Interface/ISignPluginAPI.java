/*
 * Photo and audio capture contract: a Context and an OnRecordStatusListener are set on it, then
 * audio recording is started and stopped and pictures are taken, each call returning an int
 * status.
 */
package cn.org.bjca.anysign.android.api.Interface;

import android.content.Context;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * Photo and audio evidence capture, as offered by SignPluginAPI.
 */
public interface ISignPluginAPI {

    void finalizeAPI();

    String getAPIVersion();

    void setContext(Context context);

    void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener);

    int startAudioRecording(AudioObj audioObj);

    int stopAudioRecording();

    int takePicture(PhotoObj photoObj);
}
