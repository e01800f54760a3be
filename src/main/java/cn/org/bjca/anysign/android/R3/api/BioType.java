/*
 * Names the kinds of evidence a signature can be tied to, from identity-card photos and liveness
 * video to sound, location, scene photos and catch-all kinds.
 */
package cn.org.bjca.anysign.android.R3.api;

public enum BioType {
    PHOTO_SIGNER_IDENTITY_CARD_FRONT,
    PHOTO_SIGNER_IDENTITY_CARD_BACK,

    VIDEO_SIGNER_ACTIVE, // 活体检测
    VIDEO_SIGNER_ACTIVE_OTHER, // 其他活体检测

    SOUND_SIGNER_RETELL, // 语音询问回答
    SOUND_SIGNER_OTHER, // 其他语音证据

    CURRENT_SIGNER_POSITION, // 当前签名者位置证明
    FACE_PHOTO_OF_SIGNER,
    SIGNER_OTHER_CERTIFICATES,

    SIGNATURE_ACTION_PHOTO, // 签名动作照片
    SIGNATURE_SITE_ENVIRONMENT_PHOTO, // 签名现场环境照片

    OTHER_PHOTO, // 自定义拍照
    OTHER_TYPES_OF_EVIDENCE
}
