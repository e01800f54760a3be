package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

/**
 * Receives the photo and audio evidence of SignPluginAPI and the state of its recording.
 */
public abstract class OnRecordStatusListener {

    /**
     * Abstract class, so all four callbacks must be implemented; data is untyped and type tells
     * photo from audio.
     */
    public abstract void onDataSaved(MediaType type, Object data);

    public abstract void onStartRecording();

    public abstract void onStopRecording();

    public abstract void onPermissionDenied();
}
