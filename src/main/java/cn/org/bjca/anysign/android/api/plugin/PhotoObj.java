/*
 * Public option bag for taking a photo: output size (640×480 by default), preview size, quality,
 * camera and face-detection choices, and the tips shown on the camera screen. FaceDetectTask reads
 * openFaceDetection, forceRejectWhenNoFaces and rejectMsg.
 */
package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;

/**
 * 照相参数
 * 
 *
 */
public class PhotoObj {

    /**
     * 图片宽度，默认640
     */
    public int widthPx = 640;
    /**
     * 图片高度，默认480
     */
    public int heightPx = 480;

    /**
     * 预览宽度
     */
    public int previewWidthPx = 0;
    /**
     * 预览高度
     */
    public int previewHeightPx = 0;

    /**
     * 质量
     */
    public int quality = 100;

    public int cid;

    public PhotoObj() {
    }

    /**
     * cid and encodeToDataGram are set only here; the no-argument constructor leaves them 0 and
     * false.
     */
    public PhotoObj(int cid, boolean encodeToDataGram) {
        this.cid = cid;
        this.encodeToDataGram = encodeToDataGram;
    }
    
    public boolean useFrontCam = false;
    public boolean openFaceDetection = false;
    /**
     * When true, a photo with no detected face sets faceRejected in FaceDetectTask.
     */
    public boolean forceRejectWhenNoFaces = true;
    public String rejectMsg = Constants.PHOTO_NO_FACE_INFORM_REJECT;
    public boolean cancelable = false;
    
    public boolean encodeToDataGram;
    
    /**
     * 是否是单色的
     */
    public boolean monoPic = false;

    /**
     * 相机界面提示配置
     */
    public TipsConfig tipsConfig = new TipsConfig();
}
