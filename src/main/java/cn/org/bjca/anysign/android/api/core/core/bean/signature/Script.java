package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * The encoded handwriting track of a signature.
 */
public class Script {
	@Expose
	public String Color;
	@Expose
	public String Data;
	@Expose
	public String Count;
	@Expose
	public Device Device;
	/**
	 * Unset RefWidth and RefHeight are written as 0; null strings are left out.
	 */
	@Expose
	public int RefWidth;
	@Expose
	public int RefHeight;
}
