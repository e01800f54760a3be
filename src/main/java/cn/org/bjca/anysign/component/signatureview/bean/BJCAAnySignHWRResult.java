package cn.org.bjca.anysign.component.signatureview.bean;

/**
 * Holds a recognition reply; every field stays null until a setter or deserialization fills it.
 */
public class BJCAAnySignHWRResult {

	
	/**
	 * 错误码
	 */
	private String errCode;
	/**
	 * 交易ID
	 */
	private String transID;
	
	/**
	 * Stays null when the reply carries no result, so callers must check before indexing.
	 */
	private String[] result;

	/**
	 * @return the errCode
	 */
	public String getErrCode() {
		return errCode;
	}

	/**
	 * @return the result
	 */
	public String[] getResult() {
		return result;
	}

	/**
	 * @return the transID
	 */
	public String getTransID() {
		return transID;
	}

	/**
	 * @param errCode the errCode to set
	 */
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(String[] result) {
		this.result = result;
	}

	/**
	 * @param transID the transID to set
	 */
	public void setTransID(String transID) {
		this.transID = transID;
	}
}
