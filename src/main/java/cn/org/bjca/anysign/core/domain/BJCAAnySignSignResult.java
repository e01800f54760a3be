/*
 * Plain mutable holder for a signing result with public fields and no logic; isMaxOCR starts
 * false, the rest null or zero.
 */
package cn.org.bjca.anysign.core.domain;

import android.graphics.Bitmap;

public class BJCAAnySignSignResult {
	
	public int resultCode;
	/**
	 * 签名图片
	 */
	public Bitmap signature;
	public String eviVideo;
	/**
	 * 照片数据
	 */
	public byte[] eviPic;
	/**
	 * 用于保留手写字段的坐标点集
	 * 
	 */
	public String[] pointStack;
	
	/**最大化追加OCR
	 * 
	 * */
	public boolean isMaxOCR = false;

}
