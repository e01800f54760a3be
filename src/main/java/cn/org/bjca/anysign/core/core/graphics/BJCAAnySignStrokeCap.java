/*
 * Selects how BJCAAnySignBezierLine stamps samples: sized points of the paint, or a scaled pen
 * bitmap.
 */
package cn.org.bjca.anysign.core.core.graphics;

public enum BJCAAnySignStrokeCap {
	
	/*
	 * 纯色笔画端点
	 */
	PAINT,

	/*
	 * 特殊样式手写笔画端点
	 */
	AAROUND
	

}
