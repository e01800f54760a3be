/*
 * Seal-sign form bean holding the encryption algorithm, raw hash, channel, signature objects and
 * original data, serialized by getJsonStr through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SealFormInfo implements ISerializableObj {

	/**
	 * Copied from AnySignBuild.Default_Cert_EncAlg at construction, so a later change made by
	 * SealOriginal's constructor does not reach this instance.
	 */
	@Expose
	public String EncAlg = AnySignBuild.Default_Cert_EncAlg;


	@Expose
	public String RawHash;

	@Expose
	public String Channel;
	
	@Expose
	public ArrayList<SealSignObj> USignArray = new ArrayList<SealSignObj>();

	@Expose
	public SealOriginal Original;

	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}
}
