package cn.org.bjca.gaia.assemb.param;

/**
 * 对称密码获取类参数
 */
public class SymmCipherParam 
{
	/**
	 * 密钥产生参数
	 */
	private GenKeyParam genKeyParam;
	/**
	 * 密码算法的iv值
	 */
	private IVParam ivParam;
	/**
	 * 密钥长度
	 */
	private int keyLen;
	
	/**
	 * 构造函数
	 * @param ivParam iv参数
	 * @param keyLen 密钥长度
	 */
	public SymmCipherParam(IVParam ivParam, int keyLen)
	{
		this.ivParam = ivParam;
		this.keyLen = keyLen;
	}
	
	/**
	 * 构造函数
	 * @param iv iv
	 * @param genKeyParam 密钥产生参数
	 * @param keyLen 密钥长度
	 */
	public SymmCipherParam(byte[] iv, GenKeyParam genKeyParam, int keyLen)
	{
		IVParam ivParam = null;
		if(null!=iv)
		{
			ivParam = new IVParam();
			ivParam.setIv(iv);
		}
		this.ivParam = ivParam;
		this.genKeyParam = genKeyParam;
		this.keyLen = keyLen;
	}
	
	/**
	 * 构造函数
	 * @param ivParam iv
	 * @param genKeyParam 密钥产生参数
	 * @param keyLen 长度
	 */
	public SymmCipherParam(IVParam ivParam, GenKeyParam genKeyParam, int keyLen)
	{

		this.ivParam = ivParam;
		this.genKeyParam = genKeyParam;
		this.keyLen = keyLen;
	}

	public GenKeyParam getGenKeyParam() {
		return genKeyParam;
	}

	public IVParam getIvParam() {
		return ivParam;
	}

	public int getKeyLen() {
		return keyLen;
	}

	public void setGenKeyParam(GenKeyParam genKeyParam) {
		this.genKeyParam = genKeyParam;
	}

	public void setIvParam(IVParam ivParam) {
		this.ivParam = ivParam;
	}

	public void setKeyLen(int keyLen) {
		this.keyLen = keyLen;
	}
}
