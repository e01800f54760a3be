/*
 * Serializable container pairing a list of signatures with a list of comments, turned into JSON
 * through GsonUtil using the object's runtime class.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignatureCommentList implements ISerializableObj{

	/**
	 * Both lists start empty, so the add methods never meet null.
	 */
	public SignatureCommentList(){
		signatures = new ArrayList<SignatureObj>();
		comments = new ArrayList<CommentObj>();
	}
	
	// JSON keys are kept as the serialized form expects them
	@Expose @SerializedName("a") private ArrayList<SignatureObj> signatures;
	@Expose @SerializedName("b") private ArrayList<CommentObj> comments;
	
	/**
	 * The getters hand out the live lists, so changes made through them alter what getJsonStr
	 * writes.
	 */
	protected ArrayList<SignatureObj> getSignatures(){
		return signatures;
	}

	public void addComment(CommentObj c){
		comments.add(c);
	}
	public void addSignature(SignatureObj s){
		signatures.add(s);
	}
	protected ArrayList<CommentObj> getComments(){
		return comments;
	}

	@Override
	public String getJsonStr() {
		return GsonUtil.getInstance().getJsonStr(this, this.getClass());
	}
}
