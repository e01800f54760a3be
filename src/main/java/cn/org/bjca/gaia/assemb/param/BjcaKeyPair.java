/*
 * Holds a public and a private BjcaKey side by side; neither is checked for null or for a matching
 * type.
 */
package cn.org.bjca.gaia.assemb.param;

/**
 * 非对称密码算法密钥对结构
 */
public class BjcaKeyPair
{
	/**
	 * 公钥
	 */
	private BjcaKey pubKey;
	/**
	 * 私钥
	 */
	private BjcaKey prvKey;
	
	/**
	 * 构造器
	 */
	public BjcaKeyPair(BjcaKey pubKey, BjcaKey prvKey)
	{
		this.pubKey = pubKey;
		this.prvKey = prvKey;
	}
	
	public BjcaKey getPublicKey() {
		return pubKey;
	}
	public BjcaKey getPrivateKey() {
		return prvKey;
	}
}
