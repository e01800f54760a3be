/*
 * JSON bean pairing a verification type with its content, both empty by default.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import com.google.gson.annotations.Expose;

public class IdentityVerification {

	@Expose
	public String Type = "";

	@Expose
	public String Content = "";
}
