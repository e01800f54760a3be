/*
 * Wraps a native asymmetric-key handle owned through an SCFJniHost, and most methods just pass
 * that handle with their arguments to the host and return its answer. The handle is the only state
 * all calls share, and destroy releases it and sets it to 0. SM9 signing and verifying use Init,
 * Update and Final calls on the same handle. The wrap and key-exchange calls instead return a new
 * CommonJniSM9Data that holds a second native handle from the same host.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniAsymKey {
	/**
	 * Native handle: positive while live, 0 after destroy. Methods other than destroy do not check
	 * it, so later calls pass 0 to the host.
	 */
	private long hAsymKey_;

	private SCFJniHost jnihost_ = null;

	/**
	 * Protected, so it can only be called from this package or a subclass, with a handle already
	 * obtained from the host.
	 */
	protected CommonJniAsymKey(SCFJniHost objHost, long hObj) {
		this.jnihost_ = objHost;
		this.hAsymKey_ = hObj;
	}

	public byte[] ED25519SignData(byte[] data)
	{
		return jnihost_.asymObjectED25519SignData(hAsymKey_, data);
	}

	public boolean ED25519VerifySignedData(byte[] sourceData, byte[] signedData)
	{
		return jnihost_.asymObjectED25519VerifySignedData(hAsymKey_, sourceData, signedData);
	}
	
	/**
	 * Synchronized and zeroing the handle, so a repeated or concurrent destroy does not pass the
	 * same native object to destroyAsymObject twice. A handle of 0 or below is never passed on.
	 */
	public synchronized void destroy() {
		if (hAsymKey_ > 0)
			jnihost_.destroyAsymObject(hAsymKey_);
		hAsymKey_ = 0;
	}

	public int getKeyIndex() {
		return jnihost_.getKeyIndex(hAsymKey_);
	}

	public byte[] getPrivateKey() {
		return jnihost_.getPrivateKey(hAsymKey_);
	}

	public byte[] getPublicKey() {
		return jnihost_.getPublicKey(hAsymKey_);
	}

	public byte[] privateKeyDecrypt(byte[] cipherText) {
		return jnihost_.privateKeyDecrypt(hAsymKey_, cipherText);
	}

	public byte[] publicKeyEncrypt(byte[] plainText) {
		return jnihost_.publicKeyEncrypt(hAsymKey_, plainText);
	}

	public byte[] signHash(int hashAlgorithm, byte[] hashedData) {
		return jnihost_.asymObjectSignHash(hAsymKey_, hashAlgorithm, hashedData);
	}
	
	public byte[] sm9DecryptBlk(int uiFlag, int iPacketSize, byte[] byteCipherData) {
		return jnihost_.sm9DecryptBlk(hAsymKey_, uiFlag, iPacketSize, byteCipherData);
	}

	public byte[] sm9DecryptXor(int uiFlag, byte[] hCipher) {
		return jnihost_.sm9DecryptXor(hAsymKey_, uiFlag, hCipher);
	}

	public byte[] sm9EncryptBlk(int uiFlag, int iPacketSize, byte[] byteInData, byte[] byteID, byte[] byteHID) {
		return jnihost_.sm9EncryptBlk(hAsymKey_, uiFlag, iPacketSize, byteInData, byteID, byteHID);
	}

	public byte[] sm9EncryptXor(int uiFlag, byte[] byteInData, byte[] byteID) {
		return jnihost_.sm9EncryptXor(hAsymKey_, uiFlag, byteInData, byteID);
	}

	public boolean sm9SetMasterPublicKey(byte[] masterPublicX, byte[] masterPublicY) {
		return jnihost_.sm9SetMasterPublicKey(hAsymKey_, masterPublicX, masterPublicY);
	}

	/**
	 * A 0 handle from the host becomes null. Any other handle passes to the returned
	 * CommonJniSM9Data, whose own destroy releases it, separately from this key.
	 */
	public CommonJniSM9Data sm9WrapKey(int keyLen, byte[] byteID, int uiFlag) {
		long hObj = jnihost_.sm9WrapKey(hAsymKey_, keyLen, byteID, uiFlag);
		if (hObj == 0) 
			return null;
		return new CommonJniSM9Data(jnihost_, hObj);
	}

	/**
	 * Same 0-to-null rule as sm9WrapKey.
	 */
	public CommonJniSM9Data sm9ExchangeKeyInitiatorRequest(byte[] byteID, int uiFlag) {
		long hObj = jnihost_.sm9ExchangeKeyInitiatorRequest(hAsymKey_, byteID, uiFlag);
		if (hObj == 0) 
			return null;
		return new CommonJniSM9Data(jnihost_, hObj);
	}

	public byte[] sm9SignFinal() {
		return jnihost_.sm9SignFinal(hAsymKey_);
	}

	/**
	 * Works on the same handle that sm9SignUpdate and sm9SignFinal use afterwards.
	 */
	public boolean sm9SignInit(int uiFlag) {
		return jnihost_.sm9SignInit(hAsymKey_, uiFlag);
	}

	public boolean sm9SignUpdate(byte[] bin) {
		return jnihost_.sm9SignUpdate(hAsymKey_, bin);
	}

	/**
	 * Copies bin[start, start+length) into a new array before forwarding, e.g. start 4 and length
	 * 10 send bytes 4 to 13. A range outside bin makes arraycopy throw IndexOutOfBoundsException,
	 * and a negative length throws NegativeArraySizeException.
	 */
	public boolean sm9SignUpdate(byte[] bin, int start, int length)
	{
		byte[] p = new byte[length];
		System.arraycopy(bin, start, p, 0, p.length);
		return sm9SignUpdate(p);
	}

	public byte[] sm9UnWrapKey(int keyLen, byte[] byteHID, int uiFlag) {
		return jnihost_.sm9UnWrapKey(hAsymKey_, keyLen, byteHID, uiFlag);
	}

	public boolean sm9VerifyFinal(byte[] bin) {
		return jnihost_.sm9VerifyFinal(hAsymKey_, bin);
	}

	public boolean sm9VerifyInit(int keyLen) {
		return jnihost_.sm9VerifyInit(hAsymKey_, keyLen);
	}

	public boolean sm9VerifySignData(int keyLen, byte[] byteID, byte[] byteSign) {
		return jnihost_.sm9VerifySignData(hAsymKey_, keyLen, byteID, byteSign);
	}

	public boolean sm9VerifyUpdate(byte[] bin) {
		return jnihost_.sm9VerifyUpdate(hAsymKey_, bin);
	}

	/**
	 * Same slice copy as the sign overload, fed into the verify stream on this handle.
	 */
	public boolean sm9VerifyUpdate(byte[] bin, int start, int length)
	{
		byte[] p = new byte[length];
		System.arraycopy(bin, start, p, 0, p.length);
		return sm9VerifyUpdate(p);
	}

	public byte[] sm9SignData(int keyLen,byte[] hHash) {
		return jnihost_.sm9SignData(hAsymKey_, keyLen,hHash);
	}

	/**
	 * Same 0-to-null rule as sm9WrapKey.
	 */
	public CommonJniSM9Data sm9ExchangeKeyResponder(int keyLen, byte[] uByteRA, byte[] uByteID, int uiFlag) {
		long hObj = jnihost_.sm9ExchangeKeyResponder(hAsymKey_, keyLen, uByteRA, uByteID, uiFlag);
		if (hObj == 0) 
			return null;
		return new CommonJniSM9Data(jnihost_, hObj);
	}

	public boolean verifySignedHash(int hashAlgorithm, byte[] hashedData, byte[] signedData) {
		return jnihost_.asymObjectVerifySignedHash(hAsymKey_, hashAlgorithm, hashedData, signedData);
	}
}
