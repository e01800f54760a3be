package cn.org.bjca.anysign.android.api.core.core.bean;

import com.google.gson.annotations.Expose;

/**
 * Checksum of the encrypted data in the datagram.
 */
public class Digest {
	@Expose
	public String Alg;
	@Expose
	public String Value;
}
