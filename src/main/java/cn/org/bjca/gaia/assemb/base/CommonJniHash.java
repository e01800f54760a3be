/*
 * Wraps a native hash handle from an SCFJniHost. hash digests one array in a single call, while
 * hashUpdate and hashFinal stream data through the same handle. destroy releases the handle once
 * and zeroes it.
 */
package cn.org.bjca.gaia.assemb.base;

public class CommonJniHash {
	private long hHash_;

	private SCFJniHost jnihost_ = null;

	protected CommonJniHash(SCFJniHost jniHost, long hObj)
	{
		this.jnihost_ = jniHost;
		this.hHash_ = hObj;
	}

	public synchronized void destroy()
	{
		if (hHash_ > 0)
			jnihost_.destroyHashObject(hHash_);
		hHash_ = 0;
	}

	public byte[] hash(byte[] data)
	{
		return jnihost_.hash(hHash_, data);
	}
	
	public byte[] hashFinal()
	{
		return jnihost_.hashFinal(hHash_);
	}
	
	public boolean hashUpdate(byte[] data)
	{
		return jnihost_.hashUpdate(hHash_, data);
	}

	/**
	 * Copies the slice first, e.g. start 2 and length 3 send data[2..4].
	 */
	public boolean hashUpdate(byte[] data, int start, int length)
	{
		byte[] p = new byte[length];
		System.arraycopy(data, start, p, 0, p.length);
		return hashUpdate(p);
	}
}
