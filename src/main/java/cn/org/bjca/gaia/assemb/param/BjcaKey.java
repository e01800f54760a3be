/*
 * Describes one key by its raw bytes, by a numeric index, or by both, tagged with a type string
 * from the constants below. The constructor used decides which field is meaningful: the index-only
 * form leaves key null, and the bytes-only form sets keyID to -1. There are no setters, so type
 * and index are fixed after construction.
 */
package cn.org.bjca.gaia.assemb.param;

/**
 * 密钥结构体,用于传输密钥（一次性传递，或外部传入的少量密钥），或对硬件设备中的密钥进行索引
 */
public class BjcaKey
{
	/**
	 * 密钥类型
	 */
	private String keyType;

	/**
	 * 密钥编号
	 */
	private int keyID;
	
	/**
	 * 密钥值
	 */
	private byte[] key;
	
	/**
	 * The RSA, EC and SM2 groups each pair a name with an ID-suffixed twin; ED25519 has no such
	 * twin.
	 */
	public static final String RSA_PUB_KEY = "RSA_Public";
	public static final String RSA_PRV_KEY = "RSA_Private";
	public static final String RSA_PUB_KEY_ID = "RSA_PublicID";
	public static final String RSA_PRV_KEY_ID = "RSA_PrivateID";
	
	public static final String EC_PUB_KEY = "EC_Public";
	public static final String EC_PRV_KEY = "EC_Private";
	public static final String EC_PUB_KEY_ID = "EC_PublicID";
	public static final String EC_PRV_KEY_ID = "EC_PrivateID";
	
	public static final String ED25519_PUB_KEY = "ED25519_Public";
	public static final String ED25519_PRV_KEY = "ED25519_Private";
	
	public static final String SM2_PUB_KEY = "SM2_Public";
	public static final String SM2_PRV_KEY = "SM2_Private";
	public static final String SM2_PUB_KEY_ID = "SM2_PublicID";
	public static final String SM2_PRV_KEY_ID = "SM2_PrivateID";
	
	/**
	 * SM4_KEY_ID and SM4_KEY hold the same string, so keyType alone cannot tell them apart.
	 */
	public static final String SM4_KEY_ID = "SM4";
	
	public static final String SM9_ENCRYPT_KEY = "SM9_Encrypt";
	public static final String SM9_SIGN_KEY = "SM9_Sign";
	public static final String SM9_EXCHANGE_KEY = "SM9_Exchange";
	
	public static final String SM9_ENCRYPT_PUB_KEY = "SM9_Encrypt_Public";
	public static final String SM9_ENCRYPT_PRV_KEY = "SM9_Encrypt_Private";
	public static final String SM9_SIGN_PUB_KEY = "SM9_Sign_Public";
	public static final String SM9_SIGN_PRV_KEY = "SM9_Sign_Private";
	public static final String SM9_EXCHANGE_PUB_KEY = "SM9_Exchange_Public";
	public static final String SM9_EXCHANGE_PRV_KEY = "SM9_Exchange_Private";

    public static final String AES_KEY = "AES";
    public static final String DES3_KEY = "DESede";
    public static final String SM4_KEY = "SM4";
    
    public static final String HARD_SYMM_KEY = "HARD_SYMM_KEY";
    public static final String HARD_ASYN_KEY = "HARD_ASYN_KEY";
	

	/**
	 * 构造器（所有参数）
	 */
	public BjcaKey(String keyType, byte[] key, int keyID)
	{
		this.keyType = keyType;
		this.keyID = keyID;
		this.key = key;
	}
	
	/**
	 * 构造器（密钥索引）
	 */
	public BjcaKey(String keyType, int keyID)
	{
		this.keyType = keyType;
		this.keyID = keyID;
		this.key = null;
	}
	
	/**
	 * 构造器（直接传输密钥）
	 */
	public BjcaKey(String keyType, byte[] key)
	{
		this.keyType = keyType;
		// -1 marks that no index was given.
		this.keyID = -1;
		this.key = key;
	}
	
	public int getKeyID() {
		return keyID;
	}
	public String getKeyType() {
		return keyType;
	}
	/**
	 * Returns the stored array itself, so changes the caller makes reach this key.
	 */
	public byte[] getKey() {
		return key;
	}
}
