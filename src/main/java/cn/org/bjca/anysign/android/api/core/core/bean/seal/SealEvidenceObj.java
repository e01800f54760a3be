/*
 * JSON bean of one evidence item: format, content and numeric bio type.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

public class SealEvidenceObj {

	@Expose
	public String Format;

	@Expose
	public String Content;

	@Expose
	public int BioType;
}
