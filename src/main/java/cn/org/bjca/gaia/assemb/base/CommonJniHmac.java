/*
 * Wraps a native HMAC handle from an SCFJniHost. hmac handles one array in a single call, while
 * hmacUpdate and hmacFinal stream data through the same handle. destroy releases the handle once
 * and zeroes it.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniHmac
{
	private long hHmac_;

	private SCFJniHost jnihost_ = null;

	protected CommonJniHmac(SCFJniHost jniHost, long hObj)
	{
		this.jnihost_ = jniHost;
		this.hHmac_ = hObj;
	}

	public synchronized void destroy() 
	{
		if (hHmac_ > 0)
			jnihost_.destroyHmacObject(hHmac_);
		hHmac_ = 0;
	}

	public byte[] hmac(byte[] data)
	{
		return jnihost_.hmac(hHmac_, data);
	}

	public byte[] hmacFinal()
	{
		return jnihost_.hmacFinal(hHmac_);
	}

	public boolean hmacUpdate(byte[] data)
	{
		return jnihost_.hmacUpdate(hHmac_, data);
	}

	/**
	 * Copies the slice first, e.g. start 2 and length 3 send data[2..4].
	 */
	public boolean hmacUpdate(byte[] data, int start, int length)
	{
		byte[] p = new byte[length];
		System.arraycopy(data, start, p, 0, p.length);
		return hmacUpdate(p);
	}

}
