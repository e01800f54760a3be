package cn.org.bjca.gaia.assemb.param;

/**
 * 密钥产生参数
 */
public class GenKeyParam 
{
	/**
	 * 密钥是否产生在密码设备内
	 */
	private boolean isInCard;

	/**
	 * 密钥产生在密码设备内的索引
	 */
	private int keyIndex;

	
	/**
	 * 构造方法，密钥产生在密码设备外时，仅需指定密钥是否产生于密码设备内，不考虑其在产生于密码设备内的索引，该参数使用默认值-1。
	 * @param isInCard 密钥是否产生在密码设备内.
	 */
	public GenKeyParam(boolean isInCard)
	{
		this.isInCard = isInCard;
		// -1 means no device index; it is also kept if isInCard is later set to true with
		// setInCard.
		this.keyIndex = -1;
	}
	
	/**
	 * 构造方法，密钥产生在密码设备内时，需要指定密钥在密码设备内存储的索引。
	 * @param isInCard 密钥是否产生在密码设备内.
	 * @param keyIndex 密钥在密码设备内存储的索引
	 */
	public GenKeyParam(boolean isInCard, int keyIndex)
	{
		this.isInCard = isInCard;
		this.keyIndex = keyIndex;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public boolean isInCard() {
		return isInCard;
	}

	/**
	 * 设置密钥是否产生在密码设备内
	 * @param isInCard 密钥是否产生在密码设备内
	 */
	public void setInCard(boolean isInCard) {
		this.isInCard = isInCard;
	}

	/**
	 * 设置密钥产生在密码设备内的索引
	 * @param keyIndex 密钥产生在密码设备内的索引
	 */
	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}
}
