/*
 * Distinguishes the two capture kinds, photo and video.
 */
package cn.org.bjca.anysign.core.domain;

public enum BJCAAnySignAVType {

	
	/** 拍照 */
	BJCAAnySign_AVType_PHOTO,
	/** 录像 */
	BJCAAnySign_AVType_VIDEO
}
