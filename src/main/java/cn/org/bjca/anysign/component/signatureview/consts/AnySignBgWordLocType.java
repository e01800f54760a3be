package cn.org.bjca.anysign.component.signatureview.consts;

/**
 * 
 * 签字区背景文字坐标类型
 * 
 *
 */
public enum AnySignBgWordLocType {
	
	/**
	 * 背景字-左上方
	 */
	TOP_LEFT,
	/**
	 * 背景字-右上方
	 */
	TOP_RIGHT,
	/**
	 * 背景字-居中
	 */
	CENTER,
	/**
	 * 背景字-左下方
	 */
	BOTTOM_LEFT,
	/**
	 * 背景字-右下方
	 */
	BOTTOM_RIGHT;
}
