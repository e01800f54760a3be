package cn.org.bjca.anysign.component.signatureview.consts;

/**
 * 
 * 手写识别错误码定义
 * 
 *
 */

public class ErrInfoConsts {

	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 识别失败
	 */
	public static final int RECOGNITION_FALSE = -1;
	/**
	 * 服务器返回结果错误
	 */
	public static final int SERVER_RETURN_ERR = 10102;
}
