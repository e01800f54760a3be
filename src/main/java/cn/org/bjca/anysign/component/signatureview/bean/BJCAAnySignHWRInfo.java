package cn.org.bjca.anysign.component.signatureview.bean;

/**
 * Plain data holder for one handwriting-recognition request; each field starts at the default the
 * setters may override, and nothing here validates the values.
 */
public class BJCAAnySignHWRInfo {

	/**
	 * 点迹字符串，多笔画之间用$连接，多个点之间用逗号连接，例如
	   "69,45,67,80,74,44,62,90,93,57,72,41,107,113,95,108$95,175,73,139,49,94" 
	 */
	private String[] strokes;
	/**
	 * 识别分数阈值，如果输入范围不合法，则使用默认值80 默认80
	 */
	private int similar = 80;
	/**
	 * 识别类型 1 数字 2 大写字母 4 小写字母 默认 1
	 */
	private int type = 1;
	
	private String lang;
	/**
	 * 文本内容  默认： a
	 */
	private String text = "a";
	
	/**
	 * Starts at 10; no code in this class reads or limits it.
	 */
	private int hwrNum = 10;

	/**
	 * @return the hwrNum
	 */
	public int getHwrNum() {
		return hwrNum;
	}

	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * @return the similar
	 */
	public int getSimilar() {
		return similar;
	}

	/**
	 * @return the strokes
	 */
	public String[] getStrokes() {
		return strokes;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * @param hwrNum the hwrNum to set
	 */
	public void setHwrNum(int hwrNum) {
		this.hwrNum = hwrNum;
	}

	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * @param similar the similar to set
	 */
	public void setSimilar(int similar) {
		this.similar = similar;
	}

	/**
	 * @param strokes the strokes to set
	 */
	public void setStrokes(String[] strokes) {
		// Stores the caller's array reference as is, so later changes to that array show through
		// this object.
		this.strokes = strokes;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

}
