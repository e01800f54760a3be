/*
 * Signature form bean gathering signature, data and cachet lists with work-order, sync, unit, flow
 * and channel settings; getJsonStr serializes it through GsonUtil.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.DataObj;
import cn.org.bjca.anysign.android.api.core.Signature;
import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FormInfo implements ISerializableObj{

	/**
	 * Read from AnySignBuild.Default_Cert_EncAlg at construction, so its value depends on whether
	 * a SealOriginal carrying a seal algorithm was built first.
	 */
	@Expose
	public String EncAlg = AnySignBuild.Default_Cert_EncAlg;
	@Expose
	public ArrayList<Signature> USignArray;

	@Expose
	public ArrayList<DataObj> DataArray;

	@Expose
	public ArrayList<CachetObj> CachetArray;
	
	@Expose
	public String WONo = null;

	@Expose
	public boolean IsSync = false;

	@Expose
	public boolean IsUnit = false;

	@Expose
	public String WOHash = null;

	@Expose
	public String FlowID = "12";

	@Expose
	public String Channel = "";
	
	@Expose
	public ExtInfo ExtInfo;


	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this,this.getClass());
	}
}
