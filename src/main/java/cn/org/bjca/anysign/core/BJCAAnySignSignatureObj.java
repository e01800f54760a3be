/*
 * Carries the options for one signature session and, through SignatureImageHolder, the pen
 * settings and the encoded output image. In the shown code, BJCAAnySignSignatureActivity uses
 * signatureBoardType to pick the double-pad or single-input layout, and passes doubleViewScale,
 * title, penColor and penSize to the double pad. DoubleViewListenerAdapter sizes the combined
 * image from single_width, single_height and doubleViewLineWords. SignatureConfirmListener checks
 * enableSignatureRecording.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Color;

import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/**
 * 基础签名对象 属性
 */
public class BJCAAnySignSignatureObj extends SignatureImageHolder{


	/**
	 * Defaults for single_width and single_height; DoubleViewListenerAdapter truncates those
	 * floats to int, so 150.7 becomes 150.
	 */
	private static final int DEFAULT_SINGLE_WIDTH = 150;
	private static final int DEFAULT_SINGLE_HEIGHT = 120;

	/**
	 * 对话框左标题
	 */
	public String title;
	/**
	 * AnySign右标题向右便宜起始位置
	 */
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	
	protected int titleSize = -1;
	/**
	 * Six-digit "#RRGGBB" strings such as this one parse as opaque; the eight-digit hint colour
	 * below reads its first two digits as alpha.
	 */
	protected int titleColor = Color.parseColor("#A5A5A5");
	
	/**
	 * 提示文字颜色 #5b7b7e80
	 */
	public int hintTextColor = Color.parseColor("#5b7b7e80");
	/**
	 * 提示文字大小 120
	 */
	public int hintTextSize = 120;
	
	/**
	 * 签名图片名称
	 */
	public String signName = "";


	/**
	 * 手写板范围大小
	 */
	public float single_width = DEFAULT_SINGLE_WIDTH, single_height = DEFAULT_SINGLE_HEIGHT;
	/**
	 * 设定自定义签名UI以及逻辑解析
	 */
	public BJCAAnySignAbsSingleInputApi customSignature;
	/**
	 * 设定自定义CSS文件
	 */
	public String customSignatureName = "";
	

	/**
	 * 是否开启签名图片记录
	 */
	@Deprecated
	public boolean enableSignatureRecording = false;

	/**
	 * 影像识别失败注解
	 */
	public String distinguishErrorText = "识别失败";
	/**
	 * 人脸识别相机提示语
	 */
	public String checkfaceMarkedwords = "系统检测不到人脸图像或照片模糊，请重新拍照";

	/**
	 * 签字板类型
	 */
	public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;

	/**
	 * 签字板是否显示蓝黑胸章专用
	 */
	protected boolean isShowBgText = true;

	/**
	 * 调取相机手写板
	 */

	public boolean openCamera = false;

	/**
	 * 开启人脸识别服务
	 */
	public boolean openFaceDetection = false;

	/**
	 * Camera preview position and width in pixels, set together through avViewRect; all three stay
	 * 0 until it is called.
	 */
	public int cameraPreview_X = 0;
	public int cameraPreview_Y = 0;
	public int cameraPreviewWidth = 0;

	/*
	* 是否不绘制笔触
	* */
	public boolean isNoBrushes = false;

	/**
	 * 识别失败次数
	 */
	public int ocrErrorTime = 0;
	/**
	 * 双视图手写文字每行多少个
	 */
	public int doubleViewLineWords = 3;

	/**
	 * 是否生成电子证书
	 * 默认是
	 */
	public boolean isAddEvidence = true;

	/**
	 *  视频录制确定视图:名字提示语描述
	 *
	 */
	public String VideoMsg = "录制结束是否重新开始";

	/**
	 * 视频录制时间
	 */
	public int VideoTime = 30;

	/**
	 * 双手写板大小比例
	 */
	public double doubleViewScale = 0.8;

	/**
	 * 音视频异步操作对外暴露接口
	 *
	 */
	public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;


	/**
	 * 构造函数
	 */
	public BJCAAnySignSignatureObj() {

	}


	/**
	 * 音视频录制界面的左上角坐标，以及窗口的宽度
	 *
	 * @param x 像素
	 * @param y 像素
	 * @param width 像素
	 */
	public void avViewRect(int x, int y, int width) {

		cameraPreview_X = x;
		cameraPreview_Y = y;
		cameraPreviewWidth = width;

	}

	public int getCameraPreview_X() {
		return cameraPreview_X;
	}

	public int getCameraPreview_Y() {
		return cameraPreview_Y;
	}

	public int getCameraPreviewWidth() {
		return cameraPreviewWidth;
	}


}
