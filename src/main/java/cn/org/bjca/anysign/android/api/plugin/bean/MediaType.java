package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * 媒体数据类型
 *
 */
public enum MediaType {
	/** 图像数据 */
	MEDIA_TYPE_PHOTO,
	/** 声音数据 */
	MEDIA_TYPE_AUDIO
}
