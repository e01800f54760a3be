/*
 * Top-level JSON bean for a signature package with version, terminal source, certificate serial
 * number, digest, encrypted key and encrypted data; getJsonStr serializes it through
 * GsonUtil.getInstance().
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

public class AnySignRoot implements ISerializableObj{

	@Expose
	public String Version = "4.7";
	@Expose
	public String TermSrc = "PAD";

	@Expose
	public String EncCertSN;

	@Expose
	public Digest Digest;

	@Expose
	public String EncKey;

	@Expose
	public String EncData;
	
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}

}
