/*
 * JSON bean pairing P10 data with the certificate OID description; getJsonStr serializes it
 * through GsonUtil.getInstance().
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;

public class PlainData implements ISerializableObj {

	@Expose
	public P10Data P10Data;

	@Expose
	public CertOID CertOID;
	
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}
}
