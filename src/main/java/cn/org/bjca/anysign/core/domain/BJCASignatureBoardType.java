/*
 * Names the five signature board layouts a caller can choose between.
 */
package cn.org.bjca.anysign.core.domain;

public enum BJCASignatureBoardType {
	/** 金额控件 */
	BJCAAnySignWordNumberTransformType,
	/** 单屏 */
	BJCAAnySignSinglePageType,
	/** 多词输入 */
	BJCAAnySignMultiwordType,
	/** 双签名 */
	BJCAAnySignDoubleViewType,
	/** 选择模块 */
	BJCAAnySignSelectModuleType
	
}
