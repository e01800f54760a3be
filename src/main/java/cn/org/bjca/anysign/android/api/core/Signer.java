/*
 * Signer identity: a name, an ID number and an ID-type code string, with each field marked @Expose
 * for Gson. The nested enum selects the code in the three-argument constructor. Either constructor
 * leaves the name and number as empty strings when any input is null or empty.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Signer {

	protected @Expose
	String UName = "";
	protected @Expose
	String IDNumber = "";
	protected @Expose
	String IDType = "1";

	/**
	 * 签名人cardType类型
	 */
	public enum SignerCardType implements Serializable {
		/** 身份证 */
		TYPE_IDENTITY_CARD,
		/** 军官证 */
		TYPE_OFFICER_CARD,
		/** 护照 */
		TYPE_PASSPORT_CARD,
		/** 居住证 */
		TYPE_RESIDENT_CARD,
		/** 港澳通行证 */
		TYPE_RETURNHOME_CARD,
		/** 出生证 */
		TYPE_BIRTH_CARD,
		/** 常住证 */
		TYPE_PERMANENTRESIDENCE_CARD,
		/** 其他证件 */
		TYPE_OTHER_CARD
	}

	/**
	 * 签名人实例化（默认证件类型为身份证）
	 * @param UName - 签名人姓名
	 * @param IDNumber - 签名人证件号码
     */
	public Signer(String UName, String IDNumber) {
		super();

		// If either value is null or empty, both stay empty and IDType stays "1"; no exception is
		// thrown.
		if (UName == null || UName.length() == 0 || IDNumber == null
				|| IDNumber.length() == 0)
			return;

		this.UName = UName;
		this.IDNumber = IDNumber;
		this.IDType = "1";
	}

	/**
	 * 签名人实例化（可设置证件类型）
	 * @param UName - 姓名
	 * @param IDNumber - 证件号码
	 * @param cardType - 证件类型
     */
	public Signer(String UName, String IDNumber, SignerCardType cardType) {
		super();

		  // Maps the card type to a code string; for example, TYPE_PASSPORT_CARD gives "3" and
		  // TYPE_OTHER_CARD gives "0". A null cardType throws NullPointerException at the switch.
		  switch (cardType){
			  case TYPE_IDENTITY_CARD:
				  this.IDType = "1";
				  break;
			  case TYPE_OFFICER_CARD:
				  this.IDType = "2";
				  break;
			  case TYPE_PASSPORT_CARD:
				  this.IDType = "3";
				  break;
		      case TYPE_RESIDENT_CARD:
				  this.IDType = "4";
				  break;
			  case TYPE_RETURNHOME_CARD:
				  this.IDType = "5";
				  break;
			  case TYPE_BIRTH_CARD:
				  this.IDType = "6";
				  break;
			  case TYPE_PERMANENTRESIDENCE_CARD:
				  this.IDType = "7";
				  break;
			  case TYPE_OTHER_CARD:
				  this.IDType = "0";
				  break;
		 	  default:
				  this.IDType = "1";
				  break;
		 }

		// The type code is set before this check, so an empty name or number still keeps the
		// chosen IDType.
		if (UName == null || UName.length() == 0 || IDNumber == null
				|| IDNumber.length() == 0)
			return;

		this.UName = UName;
		this.IDNumber = IDNumber;
	}

}
