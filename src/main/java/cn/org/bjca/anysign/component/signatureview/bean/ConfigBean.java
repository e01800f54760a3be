/*
 * Holds two string settings, a rare-words value and an HTTP request URL, with plain getters and
 * setters; neither has a default, so both start as null.
 */
package cn.org.bjca.anysign.component.signatureview.bean;

/**
 * 
 *         Sign View 控件配置类
 *
 */

public class ConfigBean {

	/**
	 * 
	 * 生僻字字段
	 * 
	 */
	private String rareWords;

	/**
	 * 
	 * Http 请求URL
	 * 
	 */
	private String url;

	public String getRareWords() {
		return rareWords;
	}

	public String getUrl() {
		return url;
	}

	public void setRareWords(String rareWords) {
		this.rareWords = rareWords;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
