/*
 * Static crypto helpers that all run on the shared provider from HashUtil: SM4-CBC string
 * encryption with a device-bound key, XOR mixing, PIN hashing by algorithm version, and
 * collaborative SM2 helpers. The SM4 key is built on the first encrypt2 or decrypt2 call from
 * DeviceInfo.getImeiConfig and a random seed stored under SEED_RANDOM, then kept in a static field
 * for the rest of the process. The seed is the same entry SeedInitializer fills, and a different
 * seed gives a different key, so text encrypted under the old key no longer decrypts.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.util.CollaborateUtil;
import cn.org.bjca.signet.coss.impl.exception.CossException;

import java.security.SecureRandom;

public class CryptoUtil {
    private static byte[] iv = new byte[] {};

    /**
     * 16-byte SM4 key, null until initKey runs; once set it is reused, so later changes to the
     * stored seed or device fingerprint are not picked up until the process restarts.
     */
    private static byte[] key;

    /**
     * Returns "" for null or empty input; otherwise encrypts the string's default-charset bytes
     * and returns the ciphertext as unwrapped Base64, the form decrypt2 expects.
     */
    public static String encrypt2(Context context, String encText) throws PkiException {
        // Key setup runs before the empty check, so even a call with empty input may create and
        // save the seed.
        if(null == key){
            initKey(context);
        }
        if (TextUtils.isEmpty(encText)) {               //为空返回空字符串
            return "";
        }
        BjcaKey bjcaKey = new BjcaKey("", key);
        IVParam ivParam = new IVParam(16);
        ivParam.setIv(iv);
        AlgPolicy algPolicy = new AlgPolicy("SM4/CBC/PKCS5Padding", ivParam);
        byte[] resultBuffer = HashUtil.getProvider().encrypt(algPolicy, bjcaKey, encText.getBytes());
        return Base64.encodeToString(resultBuffer, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt2: decodes unwrapped Base64, decrypts with the same cached key and
     * SM4/CBC/PKCS5Padding policy, and builds the string with the default charset.
     */
    public static String decrypt2(Context context, String encText) throws PkiException {
        if(null == key){
            initKey(context);
        }
        if (TextUtils.isEmpty(encText)) {               //为空返回空字符串
            return "";
        }
        BjcaKey bjcaKey = new BjcaKey("", key);
        IVParam ivParam = new IVParam(16);
        ivParam.setIv(iv);
        AlgPolicy algPolicy = new AlgPolicy("SM4/CBC/PKCS5Padding", ivParam);
        byte[] decrypt = HashUtil.getProvider().decrypt(algPolicy, bjcaKey, Base64.decode(encText, Base64.NO_WRAP));
        return new String(decrypt);
    }

    /**
     * 数据初始化
     */
    private static void initKey(Context context) throws PkiException {
        // A stored seed is reused so the derived key stays the same across launches; only when
        // none is stored is a fresh 32-byte random seed Base64-encoded and saved, the same way
        // SeedInitializer.ensureSeed does it.
        String seed = PreferenceStore.getRawString(context,
                "SEED_RANDOM","");
        if(TextUtils.isEmpty(seed)){
            String seedStr = Base64.encodeToString(randomBytes(32),Base64.NO_WRAP);
            PreferenceStore.saveRawString(context,"SEED_RANDOM",seedStr);
            seed = seedStr;
        }
        // The key is the first 16 bytes of SHA-1(fingerprint + "#" + seed); SHA-1 gives 20 bytes,
        // so the last 4 are dropped to fit the 16-byte SM4 key.
        byte[] hashBytes = HashUtil.sha1Hash((DeviceInfo.getImeiConfig(context)
                + "#" + seed).getBytes());
        key = new byte[16];
        System.arraycopy(hashBytes, 0, key, 0, 16);
    }

    /**
     * 获取一定长度随机字符串
     * @param buffLen 长度
     * @return 字节字符串
     */
    public static byte[] randomBytes(int buffLen) {
        // A new SecureRandom is made on each call; buffLen 0 returns an empty array and a negative
        // value throws NegativeArraySizeException.
        SecureRandom random = new SecureRandom();
        byte[] buff = new byte[buffLen];

        random.nextBytes(buff);
        return buff;
    }

    /**
     * sm2计算公钥到点
     * @param secretShare 私钥分量
     * @return byte[] 公钥点
     */
    public static byte[] sm2PublicKeyPoint(byte[] secretShare) throws PkiException {
        // Wraps the shared provider in a new CollaborateUtil on each call and returns the point it
        // computes from the private-key share.
        GaiaProvider provider = HashUtil.getProvider();
        CollaborateUtil collaborateUtil = new CollaborateUtil(provider);
        byte[] userPublicKeyPoint = collaborateUtil.generateSM2PublicKeyPoint(secretShare);
        return userPublicKeyPoint;
    }

    /**
     * XORs the overlapping prefix of two arrays. A null or empty side returns the other array
     * itself; otherwise the result is written into the longer array (first when lengths are
     * equal), so that caller's array is changed in place and its extra tail is kept. Example:
     * {1,2,3} and {3} give {2,2,3}, stored in first.
     */
    public static byte[] xorBytes(byte[] first,
                                  byte[] second){
        if(null == first
                || first.length <= 0){
            return second;
        }

        if(null == second
                || second.length <= 0){
            return first;
        }

        byte[] resultBuffer = null;
        if(first.length >= second.length){
            resultBuffer = first;
        }else{
            resultBuffer = second;
        }

        int compareByteLen = first.length < second.length ?
                first.length : second.length;

        for(int i = 0; i < compareByteLen; ++i){
            resultBuffer[i] = (byte) ((first[i] ^ second[i]));
        }
        return resultBuffer;
    }

    /**
     * 算法版本 1 or 2
     * @param hostId 主机标识
     * @param shareKey 共享密钥
     * @param pinData 密码
     * @param version 算法版本
     * @return 计算结果
     */
    public static byte[] hashByVersion(
            byte[] hostId, byte[] shareKey, byte[] pinData,
            String version) throws PkiException, CossException {
        // Version "1" joins hostId, shareKey and pinData in that order and SHA-1 hashes the
        // result; any null argument throws NullPointerException at the length sum.
        if("1".equals(version)){
            //version[1]: sha1(hostId + shareKey + pinData)
            byte[] mixTotalData = new byte[hostId.length + shareKey.length + pinData.length];
            System.arraycopy(hostId, 0, mixTotalData, 0, hostId.length);
            System.arraycopy(shareKey, 0, mixTotalData, hostId.length, shareKey.length);
            System.arraycopy(pinData, 0, mixTotalData, hostId.length + shareKey.length, pinData.length);
            return HashUtil.sha1Hash(mixTotalData);
        }else if("2".equals(version)){
            byte[] hostIdHash;
            byte[] pinDataHash;
            // Version "2" picks the digest by shareKey length: exactly 20 bytes selects sha1Hash,
            // any other length sm3Hash. The two digests are XORed, then XORed with shareKey;
            // through xorBytes, a shareKey longer than the digests receives the result and keeps
            // its tail unchanged.
            if(shareKey.length == 20){
                hostIdHash = HashUtil.sha1Hash(hostId);
                pinDataHash = HashUtil.sha1Hash(pinData);
            }else{
                hostIdHash = HashUtil.sm3Hash(hostId);
                pinDataHash = HashUtil.sm3Hash(pinData);
            }
            //version[2]: (sha1(hostId) or sm3(hostId))  ^ (shareKey) ^ (sha1(pinData) or sm3)
            return CryptoUtil.xorBytes(CryptoUtil.xorBytes(hostIdHash,
                    pinDataHash), shareKey);
        }else{
            // Any other version, including null, throws CossException.
            throw new CossException("算法版本不合法:"+version);
        }
    }

    /**
     * Returns a new array and leaves both inputs unchanged. The key index is advanced before each
     * use, so the key starts at its second byte and wraps: with a 3-byte key, target bytes 0 to 3
     * use key indexes 1, 2, 0, 1. A 1-byte key wraps back to index 0 on every byte.
     */
    public static byte[] xorWithRepeatKey(byte[] mTarget, byte[] mRepeatKey) {
        byte[] newResult = new byte[mTarget.length];

        //每次循环先加一，然后进行模运算
        for (int i = 0, j = 0; i < mTarget.length; i++) {
            j += 1;
            if (j == mRepeatKey.length)
                j = 0;

            newResult[i] = (byte) (mTarget[i] ^ mRepeatKey[j]);
        }
        return newResult;
    }

    /**
     * 用户终端和cos协同签名
     */
    public static byte[][] serverSemSign2(byte[] keyId, byte[] message,
                                                    byte[] publicKeyPoint) throws PkiException {
        // Passes keyId, message and the public-key point to CollaborateUtil.serverSemSign on the
        // shared provider and returns its arrays as they come.
        GaiaProvider provider = HashUtil.getProvider();
        CollaborateUtil collaborateUtil = new CollaborateUtil(provider);
        byte[][] mt = collaborateUtil.serverSemSign(
                keyId, message, publicKeyPoint);
        return mt;
    }

    /**
     * Decodes unwrapped Base64, XORs the bytes through xorWithRepeatKey with the key bytes built
     * here, and returns a default-charset string; any exception is printed and null is returned,
     * so callers must handle null.
     */
    public static String xorDecodeBase64(String input){
        try {
            byte[] extraBytes = Base64.decode(input, Base64.NO_WRAP);
            byte[] xorKeyBytes = "".getBytes();
            extraBytes = CryptoUtil.xorWithRepeatKey(extraBytes, xorKeyBytes);
            String result = new String(extraBytes);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
