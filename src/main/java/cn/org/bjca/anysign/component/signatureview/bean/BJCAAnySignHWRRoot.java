package cn.org.bjca.anysign.component.signatureview.bean;

import cn.org.bjca.anysign.component.signatureview.util.TransactionIdGenerator;

/**
 * 
 * 手写识别Root
 * 
 *
 */

public class BJCAAnySignHWRRoot {

	/**
	 * 版本号
	 */
	private String version = "1.0";
	/**
	 * 交易ID
	 */
	private String transID = TransactionIdGenerator.generate();
	/**
	 * 私钥加密后的AES密钥通过BASE64加密后的值
	 */
	private String encKey = "encKey";
	
	/**
	 * Empty string rather than null, so serialization writes the key even when no user is set.
	 */
	private String userID = "";
	
	/**
	 * Empty string for the same reason as userID.
	 */
	private String serviceID = "";
	
	/**
	 * 手写识别的InFo数据
	 */
	private BJCAAnySignHWRInfo hwrInfo;
	
	/**
	 * @return the encKey
	 */
	public String getEncKey() {
		return encKey;
	}

	/**
	 * @return the hwrInfo
	 */
	public BJCAAnySignHWRInfo getHwrInfo() {
		return hwrInfo;
	}

	public String getServiceID() {
		return serviceID;
	}

	/**
	 * @return the transID
	 */
	public String getTransID() {
		return transID;
	}

	public String getUserID() {
		return userID;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param encKey the encKey to set
	 */
	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	/**
	 * @param hwrInfo the hwrInfo to set
	 */
	public void setHwrInfo(BJCAAnySignHWRInfo hwrInfo) {
		this.hwrInfo = hwrInfo;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	/**
	 * @param transID the transID to set
	 */
	public void setTransID(String transID) {
		this.transID = transID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
