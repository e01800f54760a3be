/*
 * Holds the audio recording options: a maximum duration that its setter keeps between 1 and 50
 * seconds, a format string that defaults to 3GP, and whether a recording UI is shown.
 * SignPluginAPI.startAudioRecording passes it to the plugin core.
 */
package cn.org.bjca.anysign.android.api.plugin;

/**
 * 音频参数
 * 
 */
public class AudioObj {

    /**
     * 录制时长上限，50秒
     */
    public static final int RECORD_DURATION_LIMIT = 50;

    /**
     * 最大录音时长，最大50秒
     */
    protected int max_duration = 10;
    
    /**
     * 音频格式
     */
    public static final String MEDIA_FORMAT_3GP = "3gp";
    
    public static final String MEDIA_FORMAT_MPEG4 = "mpeg4";

    public static final String MEDIA_FORMAT_WAV = "wav";


    /**
     * 是否展示录音界面
     */
    private boolean showAudioUI = true;

    /**
     * 录音音频格式
     */
    protected String audioFormat = MEDIA_FORMAT_3GP;

    /**
     * 返回录音音频格式
     */
    public String getAudioFormat() {
        return audioFormat;
    };

    /**
     * 提供给用户设置最大录音时长的接口，入参范围为1-50，超出范围时忽略
     */
    public void setMaxDuration(int max_duration) {
        // Values outside 1–50 keep the previous duration, e.g. 60 or 0 leave the default 10; the
        // upper bound equals RECORD_DURATION_LIMIT.
        if (max_duration > 0 && max_duration <= 50) {
            this.max_duration = max_duration;
        }
    };

    /**
     * 获取当前设置的最大录音时长
     */
    public int getMaxDuration() {
        return max_duration;
    };

    /**
     * 是否展示录音界面
     */
    public boolean isShowAudioUI() {
        return showAudioUI;
    }

    /**
     * 设置是否展示录音界面
     */
    public void setShowAudioUI(boolean showAudioUI) {
        this.showAudioUI = showAudioUI;
    }
}
