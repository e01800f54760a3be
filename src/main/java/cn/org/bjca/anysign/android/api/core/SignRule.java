/*
 * Describes where a stamp goes, by one of three modes: keyword search, fixed coordinates, or a
 * server-side template id. getInstance fixes the mode and sets the matching code "0", "1" or "2"
 * in RuleType, which is written out with the other @Expose fields. Each setter accepts only the
 * payload that matches that mode and silently ignores anything else. applyOffset later resizes an
 * accepted coordinate rule from its left and top edges, using a device-pixel width and height.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Log;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 印章盖印规则设置类，需设置当前印章对应的规则
 * <ol>
 * 包含几个静态内部类设置对应盖章方式的参数
 * </ol>
 */
public class SignRule implements Serializable {

	private static final long SERIAL_ID = -977463391317413602L;

	protected SignRuleType mSignRuleType;

	/**
	 * 类型，支持服务器端配置，关键字定位，坐标定位，三种盖章方式</br>
	 * <ul>
	 * <li>// 关键字定位：
	 * 	　　0
	 * 	// 坐标定位：
	 * 	　　1
	 * 	// 服务器端配置规则：
	 * 	　　2
	 * 	</ul>
	 */
	public static enum SignRuleType implements Serializable{
		/**
		 * 关键字定位
		 */
		TYPE_KEY_WORD,
		/**
		 * 坐标定位
		 */
		TYPE_XYZ,
		/**
		 * 服务器端配置规则
		 */
		TYPE_USE_SERVER_SIDE_CONFIG
	}

	/**
	 * 当前规则类型，参数只允许以下值： 
	 * 关键字定位：
	 * 	0
	 * 坐标定位：
	 * 	1
	 * 服务器端配置规则：
	 * 	2
	 */
	@Expose
	protected String RuleType;
	/**
	 * 使用关键字定位时设置此项规则为关键字规则
	 * @see cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType RuleType
	 */
	@Expose
	protected KWRule KWRule;
	/**
	 * 使用坐标定位规则时设置此项规则为坐标规则
	 * @see cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType RuleType
	 */
	@Expose
	protected XYZRule XYZRule;
	 /**
	 * 使用服务器端配置规则时设置此项Tid为对应服务器端配置id
	 * @see cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType RuleType
     */
	@Expose
	protected String Tid;


	/**
	 * 
	 * @param type 选择规则类型
	 * @return 返回当前提交印章规则对象
	 */
	public static SignRule getInstance(SignRuleType type) {
		SignRule s = new SignRule();
		s.mSignRuleType = type;
		String rt = "";
		// Switching on a null type throws NullPointerException; the default branch returns with
		// RuleType still null.
		switch(type){
			case TYPE_KEY_WORD:
				// For example, TYPE_KEY_WORD gives "0" and TYPE_XYZ gives "1".
				rt = "0";
				break;
			case TYPE_XYZ:
				rt = "1";
				break;
			case TYPE_USE_SERVER_SIDE_CONFIG:
				rt = "2";
				break;
			default:
				return s;
		}
		s.RuleType = rt;
		return s;
	}

	/**
	 * Does nothing unless the mode is TYPE_XYZ and a rule was accepted. With unit "dp" the pixel
	 * values are used as they are, and with "pt" each goes through pixelToPt. Any other Unit
	 * value, which the public field allows, leaves the rule untouched.
	 */
	protected void applyOffset(ConfigManager mConfigManager, int offsetDevicePixel_x, int offsetDevicePixel_y){
		// Reads the field once, so the null check and the later calls use the same object.
		XYZRule rule = XYZRule;
		if(SignRuleType.TYPE_XYZ == mSignRuleType && rule != null){
			if("dp".equals(rule.Unit)){
				rule.setSize(offsetDevicePixel_x, offsetDevicePixel_y);
			}else if("pt".equals(rule.Unit)){
				rule.setSize(mConfigManager.pixelToPt(offsetDevicePixel_x), mConfigManager.pixelToPt(offsetDevicePixel_y));
			}
		}
	}

	/**
	 * 提供关键字定位规则参数的静态类，设置指定KWRule参数生成关键字装配规则参数的对象<br/>
	 * 此类对象设置应用于SignRule对象中<br/>
	 * @see cn.org.bjca.anysign.android.api.core.SignRule KWRule
	 * @see cn.org.bjca.anysign.android.api.core.SignRule.KWRule
	 */
	public static class KWRule implements Serializable {

		private static final long SERIAL_ID = -1031136544507814433L;

		/**
		 * 关键字定位时的偏移，默认为0
		 */
		@Expose
		public int KWOffset = 0;
		/**
		 * 关键字定位时传送的关键字字段
		 */
		@Expose
		public String KW;
		/**
		 * 关键字定位时传送所在位置的位置选项
		 */
		@Expose
		public int KWPos;
		/**
		 * 关键字定位时设定按钮与关键字定位的水平距离
		 */
		@Expose
		public int XOffset;
		
		/**
		 * 关键字定位时设定按钮与关键字定位的垂直距离
		 */
		@Expose
		public int YOffset;
		/**
		 * 关键字定位时使用的页码数
		 */
		@Expose
		public int Pageno;


		/**
		 * 取第几个匹配的关键字作为定位依据，小于等于0时取1
		 */
		@Expose
		public int KWIndex;
		/**
		 * 构造函数，设置关键字定位的参数
		 *
		 * @param kw 关键字定位时传递的关键字
		 * @param xOffset 关键字定位的水平偏移
		 * @param yOffset 关键字定位的垂直偏移
		 * @param pageno 关键字定位时的页码数
		 * @param pos 取第几个匹配的关键字作为定位依据
		 */
		public KWRule(String kw, int xOffset, int yOffset, int pageno, int pos) {
			this.KW = kw;
			this.XOffset = xOffset;
			this.YOffset = yOffset;
			this.Pageno = pageno;
			this.KWIndex = pos;
			// Any value of zero or below selects the first match; for example, 0 or -3 becomes 1.
			if(pos <= 0){
				this.KWIndex = 1;
			}
		}

		/**
		 * 已过时，请使用新的构造函数。
		 */
		@Deprecated
		public KWRule(String kw,SigAlignMethod pos,int off,int pageno, int KWIndex) {
			this.KW = kw;
			this.KWOffset = off;
			this.Pageno = pageno;
			this.KWIndex = KWIndex;
			// Maps the old enum to KWPos codes 1 to 4; XOffset and YOffset stay 0 here. A null pos
			// throws NullPointerException in this switch.
			switch(pos){
			case overlap: this.KWPos = 1;break;
			case below_keyword: this.KWPos = 2;break;
			case to_right_of_keyword: this.KWPos = 3;break;
			case at_right_bottom_corner_of_keyword: this.KWPos = 4;break;
			}
			if(KWIndex <= 0){
				this.KWIndex = 1;
			}
		}

		/**
		 * 关键字盖章方式设置
		 */
		@Deprecated
		public static enum SigAlignMethod {
			/**
			 * 与关键字重叠
			 */
			overlap,
			/**
			 * 放在关键字下方
			 */
			below_keyword,
			/**
			 * 放在关键字右边
			 */
			to_right_of_keyword,
			/**
			 * 放在关键字右下方
			 */
			at_right_bottom_corner_of_keyword 
		}

	}

	/**
	 * 提供坐标定位规则参数的静态类，设置指定XYZRule参数生成坐标装配规则参数的对象，<br/>
	 * 此类对象设置应用于SignRule对象中坐标定位规则时采用<br/>
	 */
	public static class XYZRule implements Serializable {

		private static final long SERIAL_ID = -6903920405450598857L;

        /**
		 * 需要被盖印页的页码数
		 */
		@Expose
		public int Pageno;
		/**
		 * 印章位置的右边界
		 */
		@Expose
		public float Right;
		/**
		 * 印章位置的下边界
		 */
		@Expose
		public float Bottom;
		/**
		 * 印章位置的左边界
		 */
		@Expose
		public float Left;
		/**
		 * 印章位置的上边界
		 */
		@Expose
		public float Top;

		@Expose
		@Deprecated
		public String Unit = "dp";



		/**
		 * 构造方法，设置盖章所在页数及位置的四个参数<br>
		 * 
		 * @param Left 盖章处左边界
		 * @param Top 盖章处上边界
		 * @param Right 盖章处右边界
		 * @param Bottom 盖章处下边界
		 * @param pageNum 欲盖章所在页数
		 * @param unit 单位，仅接受"dp"或"pt"，其他值时保持"dp"
		 */
		public XYZRule(float Left, float Top, float Right, float Bottom,
				int pageNum, String unit) {
			this.Left = Left;
			this.Top = Top;			
			this.Right = Right;
			this.Bottom = Bottom;
			this.Pageno = pageNum;
			// Any other value, null included, keeps the default "dp".
			if("dp".equals(unit) || "pt".equals(unit)){
				this.Unit = unit;
			}
		}

		/**
		 * Keeps Left and Top and derives the other edges. For example, Left 100, Top 500, width
		 * 120 and height 60 give Right 220 and Bottom 440, so Top stays at or above Bottom as
		 * setXYZRule requires.
		 */
		protected final void setSize(int width, int height){
			this.Right = this.Left + width;
			this.Bottom = this.Top - height;
		}
	}

	/**
	 * 获取指定的关键字规则对象
	 * @return KWRule 对象
	 */
	public KWRule getKWRule() {
		return this.KWRule;
	}

	/**
	 * 获取指定的服务器端id对象
	 * @return Tid 字符串
	 */
	public String getTid(){
		return this.Tid;
	}

	/**
	 * 获取指定的坐标定位规则对象
	 * @return XYZRule 对象
	 */
	public XYZRule getXYZRule() {
		return this.XYZRule;
	}

	/**
	 * 获取当前规则定位类型
	 * @return SignRuleType(规则定位的几种类型)
	 */
	public SignRuleType getmSignRuleType() {
		return this.mSignRuleType;
	}

	/**
	 * 设置关键字定位规则，仅在关键字定位类型且关键字非空时生效
	 *
	 * @param rule 关键字定位规则
	 */
	public void setKWRule(KWRule rule) {
		// A rule that is null or has a null or empty KW is dropped without notice, and any rule
		// set earlier stays in place.
		if(SignRuleType.TYPE_KEY_WORD == mSignRuleType && rule != null){
			if(rule.KW != null && rule.KW.length() != 0){
				this.KWRule = rule;
			}
		}
	}

	/**
	 * 设置坐标定位规则，仅在坐标定位类型且参数合法时生效
	 * 
	 * @param rule 坐标定位规则
	 */
	public void setXYZRule(XYZRule rule) {
		if(SignRuleType.TYPE_XYZ == mSignRuleType && rule != null){
			// Negative edges are only logged and the rule is not stored. Then Top must be at least
			// Bottom and Right at least Left: Top 500 with Bottom 440 passes, Top 400 with Bottom
			// 440 fails, and equal edges pass.
			if(rule.Top < 0 || rule.Left < 0 || rule.Right < 0 || rule.Bottom < 0){
				Log.e("SignRule","the rule parameter can not be negative. ");
			}else if(rule.Top < rule.Bottom || rule.Right < rule.Left){
				Log.e("SignRule","rule.Top < rule.Bottom or rule.Right < rule.Left");
			}else{
				this.XYZRule = rule;
			}
		}
	}

	/**
	 * 设置服务器端配置规则的id，仅在服务器端配置类型且id非空时生效
	 *
	 * @param tid 服务器端id
	 */
	public void setServerConfigRule(String tid) {
		// A null or empty tid is ignored, and any Tid set earlier stays.
		if (SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG == mSignRuleType && tid != null) {
			if (tid.length() != 0) {
				this.Tid = tid;
			}
		}
	}
}
