/*
 * Holds public static float tuning values for drawing strokes; none is final, so any code can
 * change them at runtime for every reader.
 */
package cn.org.bjca.anysign.component.signatureview.consts;

public class ViewConsts {

	/**
	 * 划过的点之间的最小长度
	 */
	public static float MIN_ENLARGE_DISTANCE = 2.0f;
	/**
	 * 笔速影响因子
	 */
	public static float SPEED_FACTOR_RATIO = 0.015f;
	/**
	 * 最小笔径
	 */
	public static float MIN_STROKE_WIDTH = 2.5f;
	/**
	 * 基准笔径
	 */
	public static float BASE_STROKE_WIDTH = 15;
	/**
	 * 落笔笔迹
	 */
	public static float START_STROKE_WIDTH = 6;
	/**
	 * 抬笔笔迹
	 */
	public static float UP_STROKE_WIDTH  = 0.1f;
}
