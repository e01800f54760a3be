/*
 * Adapts recorder status events to the plugin. Each event is forwarded to the user's
 * OnRecordStatusListener, if one is set, and the plugin's audioBusy flag is cleared on every
 * terminal event: data saved, permission denied or recording stopped.
 */
package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

final class AudioListener extends OnRecordStatusListener {

    private AnySignPlugin plugin;

    AudioListener(AnySignPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onDataSaved(MediaType t, Object data) {
        // 保存音频数据
        if (this.plugin.recordListener != null) {
            // The event is always reported as MEDIA_TYPE_AUDIO, whatever type the recorder passed
            // in t.
            this.plugin.recordListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, data);
        }
        // 录音行为执行完毕
        this.plugin.audioBusy = false;
    }

    @Override
    public final void onPermissionDenied() {
        if (this.plugin.recordListener != null) {
            this.plugin.recordListener.onPermissionDenied();
        }
        // 录音行为执行完毕
        this.plugin.audioBusy = false;
    }

    @Override
    public final void onStartRecording() {
        // Starting is not a terminal event, so audioBusy stays set.
        if (this.plugin.recordListener != null) {
            this.plugin.recordListener.onStartRecording();
        }
    }

    @Override
    public final void onStopRecording() {
        if (this.plugin.recordListener != null) {
            this.plugin.recordListener.onStopRecording();
        }
        // 录音行为执行完毕
        this.plugin.audioBusy = false;
    }
}
