/*
 * Thin subclass passing the holder's name, ID number and optional card type straight to the core
 * Signer constructors.
 */
package cn.org.bjca.anysign.android.R3.api;

/**
 * 签名者相关信息描述，持有者姓名和身份证号。
 * 
 */
public class Signer extends cn.org.bjca.anysign.android.api.core.Signer {

	public Signer(String signerName, String certNo) {
		super(signerName, certNo);
	}

	public Signer(String signerName, String certNo,
			SignerCardType signerCardType) {
		super(signerName, certNo, signerCardType);
	}
}
