/*
 * Holds shared constants for the provider name, SM2 curve name, SM3 signer ID and a block size of
 * 1024 × 1024 = 1,048,576 bytes.
 */
package cn.org.bjca.gaia.assemb.constant;

public class CommonConstant {

    /**
     * Private so the class serves only as a static holder.
     */
    private CommonConstant() {
    }

    /**
     * 算法提供商
     */
    public static final String PROVIDER = "BJCAJE";
    /**
     * 默认的SM2曲线名称
     */
    public static final String SM2_CURVE = "sm2p256v1";
    /**
     * 默认的SM3签名ID
     */
    public static final String SM3_ID = "1234567812345678";

    /**
     * 数据分块后单块大小
     */
    public static final int BLOCK_SIZE = 1024 * 1024;
}
