package cn.org.bjca.anysign.component.signatureview.consts;

/**
 * 
 * AnySign 签名控件配置类
 * 
 *
 */
public class AnySignViewConfig {
	
	/**
	 * 识别错误重传地址
	 */
	public static String url = "";

	/**
	 * 生僻字字段
	 */
	public static String rareWrods = "";
}
