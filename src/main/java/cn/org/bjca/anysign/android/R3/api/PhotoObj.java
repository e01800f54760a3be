/*
 * Extends the plugin-layer photo object with deprecated options (description, gallery source, face
 * detection and an effect enum) that no code here reads; construction goes straight to the parent.
 */
package cn.org.bjca.anysign.android.R3.api;

public class PhotoObj extends cn.org.bjca.anysign.android.api.plugin.PhotoObj {

    /**
     * 无效项
     */
    @Deprecated
    public String description;

    /** 获取效果： 无效项 */
    public enum Effect {
        none, mono, aqua, blackboard, negative, posterize, sepia, solarize, whiteboard
    }

    /**
     * 忽略此选项配置，默认为true，即为应用系统相册配置（若相册选择）。
     * 
     * @deprecated 配置选项不单有效于此项，因为不规划此功能。
     */
    @Deprecated
    public boolean applyConfigOnGalleryPic = true;

    /**
     * 配置获取的照片流来源。 若配置为true，则更改为从系统相册中获取照片。
     * 
     * @deprecated 不推荐使用此配置。
     */
    @Deprecated
    public boolean openFromGallary = false;

    /**
     * 配置人脸检测，默认开启。
     * 
     * @deprecated 不推荐使用此功能。
     */
    @Deprecated
    public boolean isFaceDetectionMatrix = true;

    /**
     * 不提供
     * 
     * @deprecated 默认不提供。
     */
    @Deprecated
    public Effect effect = Effect.none;

    /**
     * Cid and the datagram flag are handed to the parent constructor unchanged.
     */
    public PhotoObj(int cid, boolean encodeToDataGram) {
        super(cid, encodeToDataGram);
    }

}
