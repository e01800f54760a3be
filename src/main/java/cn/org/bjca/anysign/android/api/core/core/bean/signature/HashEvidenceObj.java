/*
 * One evidence hash entry; index has no @Expose and serves BioFeature as the key for replacing
 * entries.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class HashEvidenceObj {
	public int index;

	@Expose
	public int BioType;

	@Expose
	public String Format;

	@Expose
	public String Hash;
	@Expose
	public String Code;
	@Expose
	public String Data;
	@Expose
	public Geoloca Geoloca;
}
