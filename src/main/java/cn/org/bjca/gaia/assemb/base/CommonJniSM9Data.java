/*
 * Holds a native handle to an SM9 result object created by CommonJniAsymKey's wrap or key-exchange
 * calls. Each getter asks the host for one stored value of that object through the handle. destroy
 * releases the handle once and sets it to 0, and getters called after that pass 0 to the host.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniSM9Data {
	private long hsm9data_;

	private SCFJniHost jnihost_ = null;

	protected CommonJniSM9Data(SCFJniHost jniHost, long hObj) {
		this.jnihost_ = jniHost;
		this.hsm9data_ = hObj;
	}

	/**
	 * Synchronized with the zeroing, so the handle reaches sm9DestroyObject at most once.
	 */
	public synchronized void destroy() {
		if (hsm9data_ > 0)
			jnihost_.sm9DestroyObject(hsm9data_);
		hsm9data_ = 0;
	}

	public byte[] getKey() {
		return jnihost_.sm9ObjectGetKey(hsm9data_);
	}

	public byte[] getRA() {
		return jnihost_.sm9ObjectGetRA(hsm9data_);
	}

	public byte[] getRB() {
		return jnihost_.sm9ObjectGetRB(hsm9data_);
	}

	public byte[] getS2() {
		return jnihost_.sm9ObjectGetS2(hsm9data_);
	}

	public byte[] getSA() {
		return jnihost_.sm9ObjectGetSA(hsm9data_);
	}

	public byte[] getSB() {
		return jnihost_.sm9ObjectGetSB(hsm9data_);
	}

	public byte[] getSKA() {
		return jnihost_.sm9ObjectGetSKA(hsm9data_);
	}

	public byte[] getSKB() {
		return jnihost_.sm9ObjectGetSKB(hsm9data_);
	}

	public byte[] getWrapKey() {
		return jnihost_.sm9ObjectGetWrapKey(hsm9data_);
	}

	/**
	 * Package-private, so only code in this package can run the initiator's key computation, which
	 * uses this object's handle together with the peer's RA and S2 bytes.
	 */
	boolean sm9ExchangeKeyInitiatorComputeKey(int keyLen, byte[] uByteRA, byte[] uByteID, byte[] uByteS2) {
		return jnihost_.sm9ExchangeKeyInitiatorComputeKey(hsm9data_, keyLen, uByteRA, uByteID, uByteS2);
	}

}
