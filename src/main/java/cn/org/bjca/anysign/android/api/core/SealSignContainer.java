/*
 * Collects SealSignObj items in insertion order, duplicates allowed, and serialises the whole
 * container, including the items list, to JSON through GsonUtil using its runtime class.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import java.util.ArrayList;

public class SealSignContainer implements ISerializableObj {

	private ArrayList<SealSignObj> items = new ArrayList<SealSignObj>();
	
	protected ArrayList<SealSignObj> getItems() {
		return items;
	}
	
	public void addItem(SealSignObj obj) {
		items.add(obj);
	}
	
	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this, this.getClass());
	}

}
