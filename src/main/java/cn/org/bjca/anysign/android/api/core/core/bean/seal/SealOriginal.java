/*
 * Wraps original data for sealing: stores it Base64-encoded without line breaks with its
 * compression algorithm name, and hashes it by the current encryption algorithm.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil.HashUtils;

import com.google.gson.annotations.Expose;

public class SealOriginal {


	@Expose
	public String CompAlg; // 原文压缩算法

	@Expose
	public String Data; // 原文数据为原文的二进制流进行Base64编码

	public String hashBase64;

	public SealOriginal(final byte[] plainData, final String compAlg) {
		CompAlg = compAlg;
		Data = Base64.encodeToString(plainData, Base64.NO_WRAP);

		// A non-empty seal algorithm overwrites the shared AnySignBuild.Default_Cert_EncAlg, which
		// FormInfo and SealFormInfo instances built later pick up.
		if(!AnySignBuild.SealSign_Default_Cert_EncAlg.equals("")){
			AnySignBuild.Default_Cert_EncAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
		}

		// RSA and SM2 match case-insensitively; any other algorithm leaves hashBase64 null.
		if (AnySignBuild.Default_Cert_EncAlg.equalsIgnoreCase("RSA") || AnySignBuild.Default_Cert_EncAlg == "RSA") {
			hashBase64 = HashUtils.rsaHashBase64(plainData);
		}
		else if (AnySignBuild.Default_Cert_EncAlg.equalsIgnoreCase("SM2") || AnySignBuild.Default_Cert_EncAlg == "SM2") {
			hashBase64 = HashUtils.sm2HashBase64(plainData);
		}
	}

}
