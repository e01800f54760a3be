package cn.org.bjca.anysign.android.api.plugin.bean;

import android.graphics.Color;

/**
 * Plain holder for tip text, font size, colour and margins; all fields are public and mutable.
 */
public class TipsConfig {
	// 提示字符
	public String msg = "";
	// 提示字体
	public int msgSize = 20;
	// 字符颜色
	public int color = Color.WHITE;
	// top
	public int top = 0;
	// left
	public int left = 0;
	// right
	public int right = 0;

}
