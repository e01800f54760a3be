package cn.org.bjca.anysign.component.signatureview.consts;

/**
 * 
 * 签名数据图片类型
 * 
 *
 */
public enum AnySignImgType {
	/**
	 * 签字数据图：xml中带有签字数据，无裁剪区
	 */
	SIGN_IMG,
	/**
	 * 签字数据图：xml中带有签字数据，裁剪掉左右两侧空白
	 */
	SIGN_LR_CUTOUT_IMG,
	/**
	 * 签字数据图：xml中带有签字数据，裁剪掉上下左右空白
	 */
	SIGN_ALL_CUTOUT_IMG;
}
