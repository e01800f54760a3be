/*
 * Turns the two cache container classes into integer codes and back, so a stored code can be
 * resolved to a Class.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.android.api.core.SignatureCommentList;
import cn.org.bjca.anysign.android.api.core.SealSignContainer;

public class DataObjDescripter {
	public final static int CLASS_UNKNOWN = -1;
	public final static int CLASS_ANYSIGNMEMCACHE_OBJ = 0;
	public final static int CLASS_SEALMEMCACHE_OBJ = 1;
	
	
	/**
	 * Any code other than 0 or 1, CLASS_UNKNOWN included, yields null.
	 */
	public static final Class<?> getClassFromDescription(int des){
		switch(des){
		case CLASS_ANYSIGNMEMCACHE_OBJ : return SignatureCommentList.class;
		case CLASS_SEALMEMCACHE_OBJ : return SealSignContainer.class;
		default : return null;
		}
	}
	
	public static final int getDescriptionFromClass(Class<?> cls){
		// A null class or any class besides the two mapped ones gives CLASS_UNKNOWN (-1); equals
		// does not match subclasses.
		if( cls == null) return CLASS_UNKNOWN;
		if(cls.equals(SignatureCommentList.class)) return CLASS_ANYSIGNMEMCACHE_OBJ;
		else if(cls.equals(SealSignContainer.class)) return CLASS_SEALMEMCACHE_OBJ;
		else return CLASS_UNKNOWN;
	}
}
