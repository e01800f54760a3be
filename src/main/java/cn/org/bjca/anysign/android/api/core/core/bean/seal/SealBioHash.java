/*
 * One hash entry in a seal evidence list, defaulting to PNG format and SM3 hashing.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

public class SealBioHash {
	public int index;

	@Expose
	public String Format = "image/png";

	@Expose
	public String Content;

	@Expose
	public String HashAlg = "SM3";

	@Expose
	public String HashType;

	public static final String HASHTYPE_SCRIPT = "hash/script";
	public static final String HASHTYPE_SCRIPTDATA = "hash/scriptdata";
	public static final String HASHTYPE_REMARK = "hash/remark";
	public static final String HASHTYPE_EVIDENCE = "hash/evidence";
}
