package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

/**
 * Points of a seal signature: the certificate OID block with its evidence hashes.
 */
public class SealPlainData {
	/**
	 * Written under the key CertOID; when null, Gson leaves it out by default.
	 */
	@Expose
	public SealCertOID CertOID;
}
