/*
 * Signature-side bean describing signer and device: version, SM3 hash algorithm, ID type and
 * number, raw hash, identity verification, biometric features and client OS.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.core.bean.IdentityVerification;

import com.google.gson.annotations.Expose;

public class CertOID {

	@Expose
	public String Version = "3.2";

	@Expose
	public String Hashalg = "SM3";

	@Expose
	public String IDType;

	@Expose
	public String IDNumber;

	@Expose
	public String RawHash;

	@Expose
	public IdentityVerification IdentityVerification = new IdentityVerification();

	@Expose
	public BioFeature BioFeature;

	@Expose
	public ClientOS ClientOS = new ClientOS();
}
