package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Interface to the cryptographic back end. Key material is passed in as BjcaKey and BjcaKeyPair,
 * and most failures are reported as PkiException.
 */
public interface GaiaProvider {
    /**
     * generate Range Random by max value
     *
     * @param max
     * @return
     */
    byte[] generateRangeRandom(byte[] max);

    /**
     * GenKeyPair
     *
     * @param algPolicy
     * @param keyLength
     * @return
     * @throws PkiException
     */
    BjcaKeyPair genKeyPair(AlgPolicy algPolicy, int keyLength) throws PkiException;

    /**
     * GenSymmKey
     *
     * @param algPolicy
     * @param keyLength
     * @return
     * @throws PkiException
     */
    BjcaKey genSymmKey(AlgPolicy algPolicy, int keyLength) throws PkiException;

    /**
     *
     * @param algPolicy
     * @param data
     * @param keyPair
     * @return
     * @throws PkiException
     */
    byte[] signDataSM9(AlgPolicy algPolicy, byte[] data, BjcaKeyPair keyPair) throws PkiException;

    /**
     *
     * @param algPolicy
     * @param data
     * @param signature
     * @param key the public is needed
     * @return
     */
    boolean verifySignDataSM9(AlgPolicy algPolicy, byte[] data, byte[] signature, BjcaKey key) throws PkiException;

    /**
     *
     * @param algPolicy
     * @param id
     * @return
     * @throws PkiException
     */
    BjcaKeyPair genKeyPairSM9(AlgPolicy algPolicy, byte[] id) throws PkiException;

    /**
     *
     * @param keyPair
     * @param key      SM9 mode
     * @param keyLength
     * @return
     * @throws PkiException
     */
    Map sm9ExchangeKeyInitiatorRequest(BjcaKeyPair keyPair, BjcaKey key, int keyLength) throws PkiException;

    /**
     *
     * @param keyPair
     * @param key     SM9 mode
     * @param keyLength
     * @param id
     * @return
     * @throws PkiException
     */
    byte[][] sm9ExchangeKeyResponder(BjcaKeyPair keyPair, BjcaKey key, int keyLength, byte[] id) throws PkiException;

    /**
     * @param keyPair
     * @param key
     * @param keyLength 密钥长度
     * @param id        用户标识ID
     * @param data
     * @param spi
     * @return
     * @throws PkiException
     */
    byte[][] sm9ExchangeKeyInitiatorComputeKey(BjcaKeyPair keyPair, BjcaKey key, int keyLength, byte[] id, byte[] data, Map spi) throws PkiException;

    /**
     * SM9WrapKey
     *
     * @param key
     * @param uiFlag
     * @return
     */
    byte[][] sm9WrapKey(BjcaKey key, int uiFlag) throws PkiException;

    /**
     * SM9UnWrapKey
     *
     * @param keyPair
     * @param iKeyLen
     * @param uByteHID
     * @return
     * @throws PkiException
     */
    byte[] sm9UnWrapKey(BjcaKeyPair keyPair, int iKeyLen, byte[] uByteHID) throws PkiException;

    /**
     * 签名
     *
     * @param algPolicy
     * @param data
     * @param key
     * @return
     */
    byte[] signData(AlgPolicy algPolicy, byte[] data, BjcaKey key) throws PkiException;

    /**
     *
     * @param algPolicy
     * @param data
     * @param key 公钥
     * @return
     */
    byte[] encryptSM9(AlgPolicy algPolicy, BjcaKey key, byte[] data) throws PkiException;

    /**
     *
     * @param algPolicy
     * @param data
     * @param keyPair 原始私钥信息
     * @return
     */
    byte[] decryptSM9(AlgPolicy algPolicy, BjcaKeyPair keyPair, byte[] data) throws PkiException;

    /**
     * Ed25519签名
     * @param algPolicy
     * @param data
     * @param key
     * @return
     */
    byte[] signDataED25519(AlgPolicy algPolicy, byte[] data, BjcaKey key) throws PkiException;

    /**
     * Ed25519验签
     * @param algPolicy
     * @param data
     * @param sign
     * @param key
     * @return
     */
    boolean verifySignedDataED25519(AlgPolicy algPolicy, byte[] data, byte[] sign, BjcaKey key) throws PkiException;

    /**
     * 验签
     *
     * @param algPolicy
     * @param data
     * @param sign
     * @param key
     * @return
     */
    boolean verifySignData(AlgPolicy algPolicy, byte[] data, byte[] sign, BjcaKey key) throws PkiException;

    /**
     * 对称加密
     *
     * @param algPolicy
     * @param key
     * @param data
     * @return
     */
    byte[] encrypt(AlgPolicy algPolicy, BjcaKey key, byte[] data) throws PkiException;

    /**
     * 对称加密
     *
     * @param algPolicy
     * @param key
     * @param data
     * @return
     */
    byte[] encrypt(AlgPolicy algPolicy, BjcaKey key, byte[] data, int blockSize, byte[] tag, int tLen)throws PkiException;
    /**
     * 对称加密
     *
     * @param algPolicy
     * @param key
     * @param is
     * @param os
     * @return
     */
    boolean encrypt(AlgPolicy algPolicy, BjcaKey key, InputStream is, OutputStream os,int blockSize)throws PkiException;
    /**
     * 对称加密
     *
     * @param algPolicy
     * @param key
     * @param is
     * @param os
     * @return
     */
    boolean encrypt(AlgPolicy algPolicy, BjcaKey key, InputStream is, OutputStream os,int blockSize, int idx, byte[] tag, int tLen)throws PkiException;
    /**
     * HMAC
     *
     * @param algPolicy
     * @param key
     * @param data
     * @return
     */
    byte[] mac(AlgPolicy algPolicy, byte[] key, byte[] data) throws PkiException;

    /**
     * SHA
     *
     * @param algPolicy
     * @param data
     * @return
     */
    byte[] hash(AlgPolicy algPolicy, byte[] data) throws PkiException;

    /**
     * HMAC
     *
     * @param algPolicy
     * @param isKey
     * @param isData
     * @param blockSize
     * @return
     */
    byte[] mac(AlgPolicy algPolicy, byte[] isKey,  InputStream isData,int blockSize) throws PkiException;
    /**
     * SHA
     *
     * @param algPolicy
     * @param isKey
     * @param blockSize
     * @return
     */
    byte[] hash(AlgPolicy algPolicy,InputStream isKey,int blockSize)throws PkiException;
    /**
     * 签名(已Hash)
     *
     * @param algPolicy
     * @param hashedData
     * @param key
     * @return
     */
    byte[] signHashedData(AlgPolicy algPolicy, byte[] hashedData, BjcaKey key) throws PkiException;
    /**
     * 验签(已Hash)
     *
     * @param algPolicy
     * @param hash
     * @param sign
     * @param key
     * @return
     */
    boolean verifySignHashedData(AlgPolicy algPolicy, byte[] hash, byte[] sign, BjcaKey key) throws PkiException;
    /**
     * 解密
     *
     * @param algPolicy
     * @param data
     * @param key
     * @return
     */
    byte[] decrypt(AlgPolicy algPolicy, BjcaKey key, byte[] data) throws PkiException;

    /**
     * 对称解密
     *
     * @param algPolicy
     * @param key
     * @param data
     * @param tag
     * @param tLen
     * @return
     * @throws PkiException
     */
    byte[] decrypt(AlgPolicy algPolicy, BjcaKey key, byte[] data,int start,byte[] tag,int tLen) throws PkiException;
    /**
     * 对称解密
     *
     * @param algPolicy
     * @param key
     * @param isData
     * @param os
     * @return
     */
    boolean decrypt(AlgPolicy algPolicy, BjcaKey key, InputStream isData,OutputStream os,int blockSize) throws PkiException;
    /**
     * 对称解密
     *
     * @param algPolicy
     * @param key
     * @param isData
     * @param os
     * @param start
     * @param tag
     * @param tLen
     * @return
     */
    boolean decrypt(AlgPolicy algPolicy, BjcaKey key, InputStream isData,OutputStream os,int blockSize,int start,byte[] tag,int tLen) throws PkiException;
    /**
     * SM2点乘
     * @param plainText 需要计算的数据
     * @return
     */
    public byte[] SM2PointMul(byte[] plainText, byte[] h);

    /**
     * SM2点加
     * @param plainText 需要计算的数据
     * @return
     */
    public byte[] SM2PointAdd(byte[] h,byte[] plainText);

    /**
     * SM2点减
     * @param plainText 需要计算的数据
     * @return
     */
    public byte[] SM2PointSub(byte[] h,byte[] plainText);

    /**
     *
     *
     * @param pi_1
     * @param key
     * @return
     */
    public byte[] semV2ClientG1(byte[] pi_1, byte[] key);

    /**
     *
     * @return
     */
    public byte[] semV2ClientG2();

    /**
     *
     * @param pi_1
     * @param key
     * @return
     */
    public byte[] semV2ClientG3(byte[] pi_1, byte[] key);

    /**
     *
     * @param dss_1
     * @param key
     * @return
     */
    public byte[] semV2Server2CalcDSS(byte[] dss_1, byte[] key);

    /**
     *
     * @param t
     * @param b
     * @return
     */
    public byte[] semV2Client2CalcDCS(byte[] t, byte[] b);

    /**
     *
     * @param t
     * @param key
     * @param userSign
     * @return
     */
    public byte[] semV2ServerG4(byte[] t, byte[] key, byte[] userSign);

    /**
     *
     * @param key
     * @param value
     * @return
     */
    public byte[] SemServerGenerateSM2Key(byte[] key, byte[] value);

    /**
     *
     * @param semKey
     * @param preS
     * @param preHash
     * @param s
     * @param idx
     * @return
     */
    public byte[] SemServerSM2SignFinal(byte[] semKey, byte[] preS, byte[] preHash, byte[] s, byte[] idx)throws PkiException;

    /**
     * Format-preserving encryption of a string; type chooses the character set and tag is the
     * tweak, and decryption must use the same type and tag.
     */
    public String fpeEncrypt(AlgPolicy algPolicy,BjcaKey key,String data,FPEType type,byte[] tag)throws PkiException;
    public String fpeDecrypt(AlgPolicy algPolicy,BjcaKey key,String data,FPEType type,byte[] tag)throws PkiException;
    /**
     * Integer-array form of format-preserving encryption; type gives the value range, and
     * fpeDecrypt needs the same type and tag to reverse it.
     */
    public int[] fpeEncrypt(AlgPolicy algPolicy,BjcaKey key,int[] data,int type,byte[] tag)throws PkiException;
    public int[] fpeDecrypt(AlgPolicy algPolicy,BjcaKey key,int[] data,int type,byte[] tag)throws PkiException;
    /**
     * 生成指定长度随机数
     * @param len
     * @return
     * @throws PkiException
     */
    public byte[] genRandom(int len)throws PkiException;

    /**
     * modPow
     *
     * @param base
     * @param exponent
     * @param modulus
     */
    byte[] bigIntegerModExp(byte[] base, byte[] exponent, byte[] modulus);
    /**
     * modInverse
     *
     * @param val
     * @param modulus
     */
    byte[] bigIntegerModInverse(byte[] val, byte[] modulus);
    /**
     * modAdd
     *
     * @param val1
     * @param val2
     * @param modulus
     */
    byte[] bigIntegerModAdd(byte[] val1, byte[] val2, byte[] modulus);
    /**
     * modSub
     *
     * @param val1
     * @param val2
     * @param modulus
     */
    byte[] bigIntegerModSub(byte[] val1, byte[] val2, byte[] modulus);
    /**
     * modMul
     *
     * @param val1
     * @param val2
     * @param modulus
     */
    byte[] bigIntegerModMul(byte[] val1, byte[] val2, byte[] modulus);

    /**
     * 备份所有密钥
     * @param key 用户密钥因子
     * @return 备份数据
     */
    public byte[] backupAllKey(byte[] key)throws PkiException;

    /**
     * 恢复所有密钥
     * @param key 用户密钥因子
     * @param data 备份数据
     */
    public boolean restoreAllKey(byte[] key,byte[] data)throws PkiException;
}
