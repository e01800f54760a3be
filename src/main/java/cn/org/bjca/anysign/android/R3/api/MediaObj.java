/*
 * Describes an audio or video evidence item and turns its settings into the base fields that
 * DataObj carries. Callers pick a type and a format through the setters, which refuse anything but
 * the class constants and return false. autoAsignDataFormat and autoAsignEvidenceType then derive
 * Format and evidenceType from those choices. setMediaData loads the recorded bytes from the app
 * cache into Data as Base64. The defaults are audio, mp4 and a 10-second limit.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.exceptions.FileManager;

public class MediaObj extends DataObj {
    /**
     * 参数类型。
     */
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_AUDIO = "audio";

    /**
     * 参数格式。
     */
    public static final String MEDIA_FORMAT_3GP = "3gp";
    public static final String MEDIA_FORMAT_WAV = "wav";
    public static final String MEDIA_FORMAT_MPEG4 = "mpeg4";

    /**
     * 最大录制时长，单位为秒。
     */
    public static final int RECORD_DURATION_LIMIT = 50;

    protected String mediaType = MEDIA_TYPE_AUDIO;
    protected String mediaFormat = MEDIA_FORMAT_MPEG4;
    /**
     * Kept within 1..RECORD_DURATION_LIMIT by setMaxDuration.
     */
    protected int max_duration = 10;

    protected MediaObj(int Cid, String Data, String Name, boolean Nessesary, boolean encodeToDataGram) {
        super(Cid, Data, Name, Nessesary, encodeToDataGram);
    }

    public MediaObj(int cid, boolean encodeToDataGram) {
        super(cid, encodeToDataGram);
    }

    /**
     * 根据媒体格式，自动确定数据的Format。
     */
    protected void autoAsignDataFormat() {
        // Each of the three accepted formats maps to its own Format string, e.g. "wav" gives
        // "media/wave"; any other value leaves Format untouched.
        if (MEDIA_FORMAT_MPEG4.equals(this.mediaFormat)) {
            this.Format = "media/mp4";
        } else if (MEDIA_FORMAT_3GP.equals(this.mediaFormat)) {
            this.Format = "media/3gp";
        } else if (MEDIA_FORMAT_WAV.equals(this.mediaFormat)) {
            this.Format = "media/wave";
        }
    }

    /**
     * 自动确定evidenceType，evidenceType只存在于视频和音频中。
     */
    protected void autoAsignEvidenceType() {
        // Anything other than video, including the default, counts as audio.
        if (MEDIA_TYPE_VIDEO.equals(this.mediaType)) {
            this.evidenceType = TYPE_VIDEO;
        } else {
            this.evidenceType = TYPE_AUDIO;
        }
    }

    public int getMaxDuration() {
        return this.max_duration;
    }

    /**
     * 获取媒体格式(音频和视频编码格式)。
     */
    public String getMediaFormat() {
        return mediaFormat;
    }

    /**
     * 获取媒体类型，可能为视频(Video)或音频(Audio)。可使用与此类中声明的常量作比较。
     */
    public String getMediaType() {
        return mediaType;
    }

    public boolean isAudioObj() {
        return MEDIA_TYPE_AUDIO.equals(this.mediaType);
    }

    public boolean isVideoObj() {
        return MEDIA_TYPE_VIDEO.equals(this.mediaType);
    }

    /**
     * 设置录制媒体数据的最大时长，单位为秒。
     */
    public void setMaxDuration(int max) {
        // Out-of-range values are ignored without notice: 60 or 0 keeps the previous value, while
        // 30 is stored.
        if (max > 0 && max <= RECORD_DURATION_LIMIT) {
            max_duration = max;
        }
    }

    /**
     * 为MediaObj注入视频或音频内容的Base64表示。
     */
    protected void setMediaData(Context context, String postfix) {
        // If FileManager returns null, Data keeps its earlier value; NO_WRAP yields the Base64
        // text without line breaks.
        byte[] d = FileManager.readBytesFromAppCache(context, postfix, true);
    
        if (d != null) {
            String mediaData = new String(Base64.encode(d, Base64.NO_WRAP));
            this.Data = mediaData;
        }
    }

    /**
     * 媒体文件格式。支持mp4(默认)、3gp和wave格式。
     * 
     * @param mediaFormat 必须为本类中的字符串常量之一: MEDIA_FORMAT_MPEG4,
     *        MEDIA_FORMAT_3GP或MEDIA_FORMAT_WAV.
     * @return 若设置失败，返回false。
     */
    public boolean setMediaFormat(String mediaFormat) {
        // The comparison is case-sensitive, so "WAV" or "MP4" is refused.
        if (mediaFormat == null
                || (!mediaFormat.equals(MEDIA_FORMAT_MPEG4) && !mediaFormat.equals(MEDIA_FORMAT_3GP) && !mediaFormat
                        .equals(MEDIA_FORMAT_WAV))) {
            return false;
        }
    
        this.mediaFormat = mediaFormat;
    
        return true;
    }

    /**
     * 设置媒体数据类型为视频或音频，可使用本类中的字符串常量MediaObj.MEDIA_TYPE_XXX。默认为音频。
     * 
     * @param type 为视频或音频，数据仅限为MEDIA_TYPE_VIDEO或MEDIA_TYPE_AUDIO。
     * @return 若设置失败，返回false。
     */
    public boolean setMediaType(String type) {
        // Also case-sensitive: "Video" returns false and keeps the old type.
        if (type == null || (!type.equals(MEDIA_TYPE_VIDEO) && !type.equals(MEDIA_TYPE_AUDIO))) {
            return false;
        }

        this.mediaType = type;

        return true;
    }

}
