package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * Format (and template id for XML/JSON) of the original document.
 */
public class PDFCrdRule {
	/**
	 * An int, so an unset format is still written, as 0.
	 */
	@Expose
	public int DocFormat;
	@Expose
	public String DocStyleTid;
}
