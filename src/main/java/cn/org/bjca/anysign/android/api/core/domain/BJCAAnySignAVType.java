/*
 * Enumerates the two audio-visual capture kinds, photo and video, as named constants.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum BJCAAnySignAVType {
    BJCAAnySign_AVType_PHOTO,
    BJCAAnySign_AVType_VIDEO
}
