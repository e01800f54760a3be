/*
 * Holds an initialisation vector, generated with SecureRandom when none is supplied.
 */
package cn.org.bjca.gaia.assemb.param;

import cn.org.bjca.gaia.assemb.util.ByteArrayUtil;

import java.security.SecureRandom;

/**
 * IV参数
 */
public class IVParam 
{
	/**
	 * IV
	 */
	private byte[] iv;
	
	/**
	 * 构造函数：根据指定的自定义的IV值构造，IV为空时随机生成16字节IV
	 */
	public IVParam(byte[] iv)
	{
		// Falls back to 16 random bytes whenever ByteArrayUtil reports the given array empty.
		if(ByteArrayUtil.isEmpty(iv))
		{
			this.iv = new byte[16];
			SecureRandom random = new SecureRandom();
			random.nextBytes(this.iv);
		}
		else
		{
			// The caller's array is kept, not copied.
			this.iv = iv;
		}
	}
	
	/**
	 * 构造函数：指定IV长度，根据该长度随机生成一个IV值
	 */
	public IVParam(int ivLen)
	{
		// An ivLen of 0 gives an empty IV; a negative value throws NegativeArraySizeException.
		this.iv = new byte[ivLen];
		SecureRandom random = new SecureRandom();
		random.nextBytes(this.iv);
	}
	
	/**
	 * 构造函数：默认长度为：16字节
	 */
	public IVParam()
	{
		this.iv = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(this.iv);
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
}
