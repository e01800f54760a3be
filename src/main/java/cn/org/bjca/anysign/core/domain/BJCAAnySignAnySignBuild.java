/*
 * Compile-time switches for debug output and memory monitoring, both off, plus a mutable
 * deprecated scale ratio of 1.5.
 */
package cn.org.bjca.anysign.core.domain;

public class BJCAAnySignAnySignBuild {
	
	/**
	 * 调试信息输出开关
	 */
	public final static boolean debug = false;
	/**
	 * 内存监测开关
	 */
	public final static boolean openMemoryMonitor = false;
	/**
	 * 笔迹相对于控件尺寸放大倍率
	 */
	@Deprecated
	public static float SIG_SCALE_RATIO = 1.5f;
	

}
