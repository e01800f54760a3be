/*
 * Keeps process-wide signing settings (channel, cid, app name, template list and sign rules) in
 * one lazily created instance. Accessors are unsynchronised and getmSignRules returns the stored
 * list itself, so changes made through it reach every caller.
 */
package cn.org.bjca.anysign.android.R3.api.core;

import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.api.core.SignRule;

import java.util.ArrayList;

public class AnysignMemcacheR3 {

	private String channel;
	private int cid;
	private String appName;
	private TemplateList templateLists;
	private ArrayList<SignRule> mSignRules;
	
	private volatile static AnysignMemcacheR3 instance;
	private AnysignMemcacheR3(){
		channel = "999999";
	};

	/**
	 * Returns the shared instance, created on first use, so values set through one reference
	 * are visible through every other.
	 */
	public static AnysignMemcacheR3 getInstance() {
		// The volatile field lets this unlocked check skip the lock once the instance exists; the
		// second check inside the lock stops two threads from each building one.
		if (instance == null) {
			synchronized (AnysignMemcacheR3.class) {
				if (instance == null) {
					instance = new AnysignMemcacheR3();
					instance.clearAll();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets only the template list; channel, cid, app name and sign rules keep their values.
	 */
	public void clearAll() {
		templateLists = null;
	}

	public String getAppName() {
		return appName;
	}

	public String getChannel() {
		return channel;
	}

	public int getCid() {
		return cid;
	}

	public TemplateList getTemplateLists() {
		return templateLists;
	}

	public ArrayList<SignRule> getmSignRules() {
		return mSignRules;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setTemplateLists(TemplateList templateLists) {
		this.templateLists = templateLists;
	}

	public void setmSignRules(ArrayList<SignRule> mSignRules) {
		this.mSignRules = mSignRules;
	}



}
