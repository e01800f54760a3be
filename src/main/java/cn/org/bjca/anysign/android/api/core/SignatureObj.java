/*
 * Holds the per-signature settings a caller fills in before a signing session. SignatureActivity
 * copies them into a BJCAAnySignSignatureObj for the signing component, and getWriteObj builds a
 * similar copy, applying fallbacks for sizes and ocrErrorTime. Defaults include a photo AV type, a
 * VideoTime of 30, evidence on and camera off.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;

import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

public class SignatureObj extends Signature {
	/**
	 * 默认对话框宽度
	 */
	private static final int DEFAULT_DIALOG_WIDTH = 800;
	/**
	 * 默认对话框高度
	 */
	private static final int DEFAULT_DIALOG_HEIGHT = 600;

	/**
	 * 签名标题
	 */
	public String title = "";

	/**
	 * 标题文字高亮起始位置
	 */
	public int titleSpanFromOffset;

	/**
	 * 标题文字高亮结束位置
	 */
	public int titleSpanToOffset;
	/**
	 * 自定义签名板
	 */
	public transient BJCAAnySignAbsSingleInputApi customSignature;

	/**
	 * 签名板类型，默认为文数转换类型
	 */
	public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
	/**
	 * 是否开启摄像头采集照片或录制视频
	 */
	public boolean openCamera = false;

	/**
	 *是否开启人脸检测功能
	 */
	public boolean openFaceDetection = false;

	/**
	 * 是否添加证据，默认添加
	 */
	public boolean isAddEvidence = true;
	/**
	 * 拍照方式，默认为拍照
	 */
	public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;

	/**
	 * 照相框的宽度
	 */
	public int cameraPreviewWidth = 0;
	/**
	 * 照相框的 x 坐标
	 */
	public int cameraPreview_X = 0;

	/**
	 * 照相框的 y 坐标
	 */
	public int cameraPreview_Y = 0;

	/**
	 * 录制视频的提示信息
	 */
	public String VideoMsg = "录制结束是否重新开始";
	/**
	 * 录制视频时长
	 */
	public int VideoTime = 30;

	/**
	 * 是否为必须设置
	 */
	public boolean nessesary = false;

	/**
	 * 文数字转换失败文本
	 */
	public String distinguishErrorText = "识别失败";

	/**
	 * 人脸检测失败提示文案
	 */
	public String checkfaceMarkedwords = "系统检测不到人脸图像或照片模糊，请重新拍照";


	/**
	 * 签名人信息
	 */
	public String agentName = "";
	/**
	 * 签名输入框提示文字大小设置
	 */
	public int hintTextSize = 120;
	/**
	 * 签名输入框提示文字颜色
	 */
	public int hintTextColor = Color.parseColor("#5b7b7e80");

	/**
	 *签名板宽度设置过期
	 */
	@Deprecated
	public int single_dialog_width = DEFAULT_DIALOG_WIDTH;
	/**
	 * 签名板高度设置过期
	 */
	@Deprecated
	public int single_dialog_height = DEFAULT_DIALOG_HEIGHT;
	/**
	 * 是否启用签名录制
	 */
	@Deprecated
	public boolean enableSignatureRecording = false;

	/**
	 * Creates an object carrying only the field defaults declared above.
	 */
	public SignatureObj() {
	}

	/**
	 * 返回组件obj,用于调用组件时使用
	 */
	public BJCAAnySignSignatureObj getWriteObj(SignatureObj obj) {
		// Builds from the argument, not from this object. signName is agentName when that is
		// non-empty, else Signer.UName, so a non-null Signer is required when agentName is empty.
		BJCAAnySignSignatureObj signatureObj = new BJCAAnySignSignatureObj();
		if(!obj.agentName.equals("")){
			signatureObj.signName = obj.agentName;
		}else {
			signatureObj.signName = obj.Signer.UName;
		}
		signatureObj.penColor = obj.penColor;
		if (!"".equals(obj.title) && obj.title != null) {
			signatureObj.title = obj.title;
		}
		if (obj.titleSpanToOffset > 0) {
			signatureObj.titleSpanFromOffset = obj.titleSpanFromOffset;
			signatureObj.titleSpanToOffset = obj.titleSpanToOffset;
		}
		signatureObj.penSize = obj.penSize;
        signatureObj.distinguishErrorText = obj.distinguishErrorText;
        signatureObj.isdistinguish = obj.isdistinguish;
		signatureObj.single_height = obj.single_height;
		signatureObj.single_width = obj.single_width;
		signatureObj.isNoBrushes = obj.isNoBrushes;
		// A negative ocrErrorTime is clamped to 0 and also written back to the argument; for
		// example, -3 becomes 0 on both objects.
		if(obj.ocrErrorTime >= 0){
			signatureObj.ocrErrorTime = obj.ocrErrorTime;
		}else {
			obj.ocrErrorTime = 0;
			signatureObj.ocrErrorTime = obj.ocrErrorTime;
		}
		// Non-positive sizes fall back to the deprecated dialog sizes, whose defaults are 600 high
		// and 800 wide; with single_width 0 and default settings, the result's width is 800.
		if (signatureObj.single_height <= 0) {
			signatureObj.single_height = obj.single_dialog_height;
		}
		if (signatureObj.single_width <= 0) {
			signatureObj.single_width = obj.single_dialog_width;
		}
		return signatureObj;
	}

	/**
	 * Sets the inherited fields Cid, SignRule and Signer directly. Cid is the value
	 * SignatureActivity compares with its index extra.
	 */
	public SignatureObj(int cid, SignRule sr, Signer signer) {
		super();
		this.Cid = cid;
		this.SignRule = sr;
		this.Signer = signer;
	}
}
