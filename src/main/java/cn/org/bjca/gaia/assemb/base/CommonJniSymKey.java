/*
 * Wraps a native symmetric-key handle from an SCFJniHost and forwards each call to the host along
 * with that handle. It offers one-shot symEncrypt and symDecrypt, streaming Update and Final calls
 * on the same handle, AEAD setup with tag retrieval, and format-preserving encryption over Strings
 * or int arrays in a given radix. destroy releases the handle once and zeroes it.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniSymKey
{
	private long hSymKey_;

	private SCFJniHost jnihost_ = null;

	protected CommonJniSymKey(SCFJniHost objHost, long hObj) {
		this.jnihost_ = objHost;
		this.hSymKey_ = hObj;
	}

	/**
	 * The tag bytes and radix go to the host unchanged, and the host's String is returned as-is.
	 * The Raw variants below do the same with int arrays.
	 */
	public String FPEDataDecrypt(String cipherData, byte[] uByteTag, int radix)
	{
		return this.jnihost_.symFPEDataDecrypt(hSymKey_, cipherData, uByteTag, radix);
	}
	
	public String FPEDataEncrypt(String plainData, byte[] uByteTag, int radix)
	{
		return this.jnihost_.symFPEDataEncrypt(hSymKey_, plainData, uByteTag, radix);
	}
	
	public int[] FPERawDecrypt(int[] cipherData, byte[] uByteTag, int radix)
	{
		return this.jnihost_.symFPERawDecrypt(hSymKey_, cipherData, uByteTag, radix);
	}
	
	public int[] FPERawEncrypt(int[] plainData, byte[] uByteTag, int radix)
	{
		return this.jnihost_.symFPERawEncrypt(hSymKey_, plainData, uByteTag, radix);
	}
	
	/**
	 * Synchronized with the zeroing, so the handle reaches destroySymObject at most once.
	 */
	public synchronized void destroy() {
		if (hSymKey_ > 0)
			jnihost_.destroySymObject(hSymKey_);
		hSymKey_ = 0;
	}

	public byte[] symDecrypt(byte[] cipherText) {
		return jnihost_.symDecrypt(hSymKey_, cipherText);
	}

	public byte[] symDecryptFinal() {
		return jnihost_.symDecryptFinal(hSymKey_);
	}

	public byte[] symDecryptUpdate(byte[] cipherBlock) {
		return jnihost_.symDecryptUpdate(hSymKey_, cipherBlock);
	}

	/**
	 * Copies only length bytes from start before forwarding. An out-of-range slice makes arraycopy
	 * throw IndexOutOfBoundsException.
	 */
	public byte[] symDecryptUpdate(byte[] cipherBlock, int start, int length)
	{
		byte[] p = new byte[length];
		System.arraycopy(cipherBlock, start, p, 0, p.length);
		return symDecryptUpdate(p);
	}

	public byte[] symEncrypt(byte[] plainText) {
		return jnihost_.symEncrypt(hSymKey_, plainText);
	}

	public byte[] symEncryptFinal() {
		return jnihost_.symEncryptFinal(hSymKey_);
	}

	public byte[] symEncryptUpdate(byte[] plainBlock) {
		return jnihost_.symEncryptUpdate(hSymKey_, plainBlock);
	}
	/**
	 * Same slice copy as the decrypt overload, e.g. start 16 and length 32 send bytes 16 to 47.
	 */
	public byte[] symEncryptUpdate(byte[] plainBlock, int start, int length)
	{
		byte[] p = new byte[length];
		System.arraycopy(plainBlock, start, p, 0, p.length);
		return symEncryptUpdate(p);
	}

	public byte[] symGetAEADTag() {
		return jnihost_.symGetAEADTag(hSymKey_);
	}

	/**
	 * Decrypt setup takes the AAD, while encrypt setup takes a tag length instead.
	 */
	public boolean symSetDecryptAEADParameters(int padFlag, byte[] uByteIV, byte[] uByteAAD) {
		return jnihost_.symSetDecryptAEADParameters(hSymKey_, padFlag, uByteIV, uByteAAD);
	}

	/**
	 * After encrypting on this handle, symGetAEADTag reads the tag from the same handle.
	 */
	public boolean symSetEncryptAEADParameters(int padFlag, byte[] uByteIV, int ulAEADTagLength) {
		return jnihost_.symSetEncryptAEADParameters(hSymKey_, padFlag, uByteIV, ulAEADTagLength);
	}
}
