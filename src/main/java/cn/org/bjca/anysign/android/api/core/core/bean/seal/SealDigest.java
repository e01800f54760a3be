package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

/**
 * Checksum of the encrypted data in the seal datagram.
 */
public class SealDigest {
	@Expose
	public String Alg;
	@Expose
	public String Value;
}
