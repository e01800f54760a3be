/*
 * Holds per-signature capture options as protected fields with defaults: photos are not saved,
 * face detection is on, and a photo is taken on confirming the signature. Only face detection and
 * picture saving have public setters; the other fields, including the deprecated timing values,
 * can be changed only from subclasses or the same package.
 */
package cn.org.bjca.anysign.android.R3.api.bean;

public class SignnatureParameters {
    /**
     * 保存所拍摄的图片
     */
    protected boolean savePicData = false;

    /**
     * 打开人脸检测
     */
    protected boolean openFaceDetection = true;

    /**
     * show签名对话框时是否拍照，默认是不拍照
     */
    @Deprecated
    protected boolean takePicOnShowDlg = false;

    /**
     * 确认签名时是否拍照
     */
    protected boolean takePicOnComfirmSig = true;

    /**
     * 是否在签名书写时拍照
     */
    @Deprecated
    protected boolean takePicDuringSig = false;

    /**
     * 是否显示拍照预览画面
     */
    @Deprecated
    protected boolean showPreviewUI = true;

    /**
     * 拍照开始时机，每次签名开始后，隔此时间拍照。默认取值为2秒
     */
    @Deprecated
    protected int takePicDuringSigStartTime = 2;

    /**
     * 每次连续拍照时间间隔，默认数值为2秒
     */
    @Deprecated
    protected int takePicDuringSigSpan = 2;

    /**
     * 每次签名最多拍摄的照片个数，默认数量为1张
     */
    @Deprecated
    protected int takePicDuringSigMaxNum = 1;

    /**
     * 打开人脸检测
     * @param openFaceDetection
     */
    public void setOpenFaceDetection(boolean openFaceDetection) {
        this.openFaceDetection = openFaceDetection;
    }

    /**
     * 是否保存所拍摄的图片
     * @param savePicData
     */

    public void setSavePicture(boolean savePicData) {
        this.savePicData = savePicData;
    }
}
