/*
 * Implements the GaiaProvider cryptographic operations on top of one native host object, shared by
 * every instance through the static jnihost_, and one device handle per instance. The operations
 * cover symmetric and asymmetric encryption, hashing, HMAC, signing, SM9 identity-based
 * operations, format-preserving encryption, key generation and backup, and big-integer and SM2
 * point arithmetic. A constructor or openDevice stores the handle in hdev_, and most thin wrappers
 * return null, false or 0 until bOpened_ is set. The high-level methods validate a policy string
 * through AlgConstant and map it to a native algorithm id. They then choose between raw key bytes
 * (soft device, or a key whose id is -1) and a key index held in the device, create a native key,
 * hash or HMAC object, run it and usually destroy it. SM9 operations rely on master key pairs that
 * genKeyPairSM9Master creates on first use and caches in static fields for the whole process.
 */
package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.GenKeyParam;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.ByteArrayUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommonJni implements GaiaProvider {
    /**
     * Device type codes passed to openDevice and stored in deviceType; the String constructor maps
     * device names to these four values, and SCF_DEVICE_SOFT is what routes the high-level methods
     * to the raw-key branches.
     */
    public static final int SCF_DEVICE_SOFT = 1;
    public final static int SCF_DEVICE_SANSEC = 2;
    public final static int SCF_DEVICE_FISHMAN = 3;
    public final static int SCF_DEVICE_BJCA = 4;
    /**
     * Key type codes; only exportPubicKeyFromDevice takes one, and genKeyPair passes
     * SCF_KEY_TYPE_SIGN when it exports the public half of a key pair generated in the card.
     */
    public static final int SCF_KEY_TYPE_ENC = 1;
    public static final int SCF_KEY_TYPE_SIGN = 2;
    /**
     * Direction flags given as the mode argument of createSymKeyFromKey and
     * createSymKeyFromKeyIndex, so a native symmetric object is fixed to one direction when it is
     * created.
     */
    public static final int SCF_SYMM_ENCRYPT = 1;
    public static final int SCF_SYMM_DECRYPT = 0;
    /**
     * Native symmetric algorithm identifiers, one per algorithm and mode pair; checkSymAlgIsAEAD
     * compares ids from AlgConstant.convertAlgNameToJniId against the GCM and CCM entries by
     * value, so both sides must use the same numbering.
     */
    public static int SGD_SM1_ECB = 0x00000101;
    public static int SGD_SM4_ECB = 0x00000401;
    public static int SGD_AES_ECB = 0x10000401;
    public static int SGD_SSF33_ECB = 0x00000201;
    public static int SGD_3DES_ECB = 0x10000801;
    public static int SGD_SM1_CBC = 0x00000102;
    public static int SGD_SM4_CBC = 0x00000402;
    public static int SGD_AES_CBC = 0x10000402;
    public static int SGD_SSF33_CBC = 0x00000202;
    public static int SGD_3DES_CBC = 0x10000802;
    public static int SGD_SM1_CFB = 0x00000104;
    public static int SGD_SM4_CFB = 0x00000404;
    public static int SGD_AES_CFB = 0x10000404;
    public static int SGD_SSF33_CFB = 0x00000204;
    public static int SGD_3DES_CFB = 0x10000804;
    public static int SGD_SM1_OFB = 0x00000108;
    public static int SGD_SM4_OFB = 0x00000408;
    public static int SGD_AES_OFB = 0x10000408;
    public static int SGD_SSF33_OFB = 0x00000208;
    public static int SGD_3DES_OFB = 0x10000808;
    public static int SGD_SM1_MAC = 0x00000110;
    public static int SGD_SM4_MAC = 0x00000410;
    public static int SGD_AES_MAC = 0x10000410;
    public static int SGD_SSF33_MAC = 0x00000210;
    public static int SGD_3DES_MAC = 0x10000810;
    public static int SGD_AES_CCM = 0x14000400;
    public static int SGD_SM4_CCM = 0x04000400;
    public static int SGD_AES_GCM = 0x12000400;
    public static int SGD_SM4_GCM = 0x02000400;
    public static int SGD_SM1_CTR = 0x00000120;
    public static int SGD_SM4_CTR = 0x00000420;
    public static int SGD_AES_CTR = 0x10000420;
    public static int SGD_SSF33_CTR = 0x00000220;
    public static int SGD_AES_BC = 0x10000440;
    public static int SGD_SM4_BC = 0x00000440;
    public static int SGD_AES_OFBNLF = 0x10000480;
    public static int SGD_SM4_OFBNLF = 0x00000480;
    public static int SGD_AES_FPE = 0x18000400;
    public static int SGD_SM4_FPE = 0x08000400;
    public static int SGD_SM1_FPE = 0x08000100;
    public static int SGD_SSF33_FPE = 0x08000200;
    public static int SGD_AES_XTS = 0x11000400;
    public static int SGD_SM4_XTS = 0x01000400;
    /**
     * Padding identifiers for the native symmetric objects; the FPE methods always pass 0 here.
     */
    public static int SCF_SYMM_NOPADDING = 0;
    public static int SCF_SYMM_PKCS5PADDING = 1;
    public static int SCF_SYMM_PKCS7PADDING = 2;
    /**
     * Native identifiers for ZUC, the asymmetric algorithms, their combined hash-and-sign forms,
     * and the plain hash algorithms that follow.
     */
    public static int SGD_ZUC_EEA3 = 0x00000801;
    public static int SGD_ZUC_EIA3 = 0x00000802;
    public static int SGD_RSA = 0x00010000;
    public static int SGD_SM3_RSA = 0x00010001;
    public static int SGD_SHA1_RSA = 0x00010002;
    public static int SGD_SHA256_RSA = 0x00010004;
    public static int SGD_SM2 = 0x00020100;
    public static int SGD_SM2_1 = 0x00020200;
    public static int SGD_SM2_2 = 0x00020400;
    public static int SGD_SM2_3 = 0x00020800;
    public static int SGD_SM3_SM2 = 0x00020201;
    public static int SGD_SM9 = 0x00040100;
    public static int SGD_SM9_1 = 0x00040200;
    public static int SGD_SM9_2 = 0x00040400;
    public static int SGD_SM9_3 = 0x00040800;
    public static int SGD_SM3_SM9 = 0x00040201;
    public static int SGD_ED25519 = 0x10010000;
    /**
     * Hash algorithm identifiers of the same numbering that signHashedData and
     * verifySignHashedData obtain through AlgConstant before calling signHash or verifySignedHash.
     */
    public static int SGD_SM3 = 0x00000001;
    public static int SGD_SHA1 = 0x00000002;
    public static int SGD_SHA256 = 0x00000004;
    public static int SGD_SHA224 = 0x00000008;
    public static int SGD_SHA384 = 0x00000010;
    public static int SGD_SHA512 = 0x00000020;
    /**
     * Process-wide native host set by the static initializer; every instance calls through it and
     * passes its own hdev_ to select the device.
     */
    static SCFJniHost jnihost_;
    /**
     * Cached SM9 master key pairs, one per SM9 usage, each stored as {public key, private key};
     * they stay null until genKeyPairSM9Master fills them, and they are then shared by all
     * instances.
     */
    public static byte[][] masterSignKeySM9 = null;
    public static byte[][] masterExchangeKeySM9 = null;
    public static byte[][] masterEncryptKeySM9 = null;
    /**
     * Native device handle returned by openDevice; 0 means that no device was obtained.
     */
    private long hdev_ = 0;
    /**
     * Guard read by nearly every wrapper; while false they return null, false or 0 instead of
     * calling the native host.
     */
    private boolean bOpened_ = false;
    /**
     * Only the String constructor sets this field; the no-argument and int constructors leave it
     * 0, so for those instances the raw-key branches are taken only when a key's id is -1.
     */
    private int deviceType = 0;

    static {
        // Runs once when the class loads, so the constructors normally find jnihost_ already set;
        // they throw if SCFJniHost.getInstance gave null or terminateInstance cleared it.
        initializeInstance();
    }

    /**
     * Leaves the device closed, so every guarded wrapper returns null or false until openDevice
     * succeeds on this instance.
     */
    public CommonJni() throws Exception {
        if (jnihost_ == null) {
            throw new Exception("Can not get CommonJni instance!");
        }
    }

    /**
     * Opens the given device type and throws if the native handle comes back 0; the deviceType
     * field itself stays 0.
     */
    public CommonJni(int deviceType) throws Exception {
        if (jnihost_ == null) {
            throw new Exception("Can not get CommonJni instance!");
        }

        if (openDevice(deviceType) == false) {
            throw new Exception("Can openDevice(deviceType:" + deviceType + ")!");
        }
    }


    /**
     * Maps the device names "BJCASO", "SANSEC_CARD", "FISHMAN_CARD" and "BJCA_CARD" to type codes
     * and opens that device. An unknown name opens nothing and leaves bOpened_ false, so it ends
     * in the same "not initialized" exception as a failed open.
     */
    public CommonJni(String deviceName) throws PkiException {
        if (jnihost_ == null) {
            throw new PkiException("11000001", "初始化加密设备失败 ");
        }

        if (deviceName.equals("BJCASO")) {
            deviceType = SCF_DEVICE_SOFT;
            bOpened_ = openDevice(deviceType);
        } else if (deviceName.equals("SANSEC_CARD")) {
            deviceType = SCF_DEVICE_SANSEC;
            bOpened_ = openDevice(deviceType);
        } else if (deviceName.equals("FISHMAN_CARD")) {
            deviceType = SCF_DEVICE_FISHMAN;
            bOpened_ = openDevice(deviceType);
        } else if (deviceName.equals("BJCA_CARD")) {
            deviceType = SCF_DEVICE_BJCA;
            bOpened_ = openDevice(deviceType);
        }

        if (!bOpened_) {
            throw new PkiException("11000002", "密码设备未进行初始化 ");
        }


    }

    /**
     * Treats the first four bytes as a status integer and returns the rest only when that status
     * is 0. For example, a 10-byte array with status 0 gives a 6-byte copy of bytes 4 to 9, a
     * nonzero status gives null, and an array shorter than 4 bytes also gives null because result
     * is never assigned.
     */
    public static byte[] checkStatusAndGetRet(byte[] data) {
        int iRet;
        byte[] result;
        result = null;
        if (data.length >= 4) {
            iRet = ByteArrayUtil.getFirstIntFromByteArray(data, 0);
            if (iRet != 0) {
                return null;
            }
            result = new byte[data.length - 4];
            System.arraycopy(data, 4, result, 0, data.length - 4);
        }
        return result;
    }

    /**
     * Decrypts with a private key passed as data rather than as an index; decrypt(AlgPolicy,
     * BjcaKey, byte[]) uses it when a device key has both a positive id and non-empty key bytes.
     */
    private byte[] cipherPrivateKeyDecrypt(byte[] key, byte[] data) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.cipherPrivateKeyDecrypt(hdev_, key, data);
    }

    /**
     * Signing counterpart of cipherPrivateKeyDecrypt; signHashedData calls it under the same rule
     * of positive key id plus non-empty key bytes.
     */
    private byte[] cipherPrivateKeySignHash(int hash_alg, byte[] key, byte[] data) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.cipherPrivateKeySignHash(hdev_, hash_alg, key, data);
    }

    /**
     * Parses the native listing, records separated by "&&&" and fields by "|", and keeps the first
     * field of each three-field record whose second field equals type. For example
     * "1|SM2|x&&&2|RSA|y&&&3|SM2|z" with "SM2" gives [1, 3]. Records with any other field count
     * are skipped, and a non-numeric index makes Integer.parseInt throw NumberFormatException.
     */
    private int[] enumAsymmKeyInDevice(String type) {
        String devKey;
        String algName;

        if (!bOpened_) {
            return null;
        }
        devKey = jnihost_.enumAsymKeyInDevice(hdev_);
        if (devKey == null) {
            return null;
        }

        // String.split drops trailing empty strings, so only a listing made purely of separators
        // yields length 0; an empty listing yields one empty record, which is skipped and leaves
        // an empty result.
        String[] splited = devKey.split("&&&");
        if (splited.length == 0) {
            return new int[0];
        }

        int[] ret = new int[splited.length];
        int count = 0;
        for (String s : splited) {
            String[] splited2 = s.split("\\|");

            if (splited2.length != 3) {
                continue;
            }
            algName = splited2[1];
            if (algName.equals(type)) {
                ret[count] = Integer.parseInt(splited2[0]);
                count++;
            }
        }

        // ret was sized for every record; the copy trims it to the matching entries so callers
        // never see unused zero slots.
        int[] ret2 = new int[count];
        System.arraycopy(ret, 0, ret2, 0, count);

        return ret2;
    }

    /**
     * Returns a key object whose private key comes back as data tied to index Indx; genKeyPair
     * stores that data together with the index, which later steers signing and decryption to the
     * cipherPrivateKey path.
     */
    private CommonJniAsymKey genCipherKeyPair(int Indx, int algID, int byLen) {
        if (!bOpened_) {
            return null;
        }

        long key = jnihost_.genCipherKeyPair(hdev_, Indx, algID, byLen);
        if (key == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, key);
    }

    /**
     * Expects a comma-separated list of exactly three numbers; the public getters read position 0
     * for symmetric keys, 1 for SM2 and 2 for RSA. For example "100,50,20" makes
     * getDeviceMaxSM2KeyNumber return 50, while a closed device, a null listing or a different
     * field count returns 0.
     */
    private int getKeyMaxNumber(int index) {
        if (!bOpened_) {
            return 0;
        }

        String keyNumber = jnihost_.getKeyMaxNumber(hdev_);
        if (keyNumber == null) {
            return 0;
        }

        String[] splited = keyNumber.split(",");
        if (splited.length != 3) {
            return 0;
        }

        return Integer.parseInt(splited[index]);
    }

    /**
     * Idempotent: a second call while the host is set does nothing, so it can be called again
     * after terminateInstance to restore the host.
     */
    public static void initializeInstance() {
        if (jnihost_ != null) {
            return;
        }

        jnihost_ = SCFJniHost.getInstance();
    }

    /**
     * Releases the native host and clears the static field; instances created earlier read the
     * same field, so initializeInstance must run again before any of them is used.
     */
    public static void terminateInstance() {
        if (jnihost_ != null) {
            SCFJniHost.Release();
            jnihost_ = null;
        }
    }

    /**
     * The three SM2 point operations pass encoded points and scalars straight to the device; their
     * encoding is whatever the native host expects.
     */
    @Override
    public byte[] SM2PointAdd(byte[] P1, byte[] P2) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SM2PointAdd(hdev_, P1, P2);
    }

    @Override
    public byte[] SM2PointMul(byte[] Scalar, byte[] Point) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SM2PointMul(hdev_, Scalar, Point);
    }

    @Override
    public byte[] SM2PointSub(byte[] P1, byte[] P2) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SM2PointSub(hdev_, P1, P2);
    }

    /**
     * Builds an SM9 object that holds no user private key; encryptSM9, sm9WrapKey and
     * verifySignDataSM9 use it because they need only the master public key and an identity.
     */
    public CommonJniAsymKey SM9CreateAsymObjectFromAlgorithm(int algId) {
        if (!bOpened_) {
            return null;
        }
        long key = jnihost_.sm9createAsymObjectFromAlgorithm(hdev_, algId);
        if (key == 0) {
            return null;
        }
        return new CommonJniAsymKey(jnihost_, key);
    }


    /**
     * Builds an SM9 object from a user private key C; decryption, signing, key exchange and
     * unwrapping start from it and then set the master public key and identity.
     */
    public CommonJniAsymKey SM9CreateAsymObjectFromPriKey(int algID, byte[] C) {
        if (!bOpened_) {
            return null;
        }

        long nAsymHandle = jnihost_.sm9createAsymObjectFromPriKey(hdev_, algID, C);
        if (nAsymHandle == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, nAsymHandle);
    }

    /**
     * Derives a user private key from master private key C and identity hid; genKeyPairSM9 passes
     * the cached master private key, element 1 of the master pair.
     */
    public byte[] SM9GenerateUserKey(int algID, byte[] C, byte[] hid) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.sm9GenerateUserKey(hdev_, algID, C, hid);
    }

    /**
     * genKeyPairSM9Master uses this to recompute a master public key from a freshly generated
     * private key and compare it with the generated public key.
     */
    public byte[] SM9GetPublicKeyFromSecret(int algID, byte[] C) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.sm9GetPublicKeyFromSecret(hdev_, algID, C);
    }

    @Override
    public byte[] SemServerGenerateSM2Key(byte[] InData, byte[] InExternVer) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemServerGenerateSM2Key(hdev_, InExternVer, InData);
    }

    @Override
    public byte[] SemServerSM2SignFinal(byte[] InNi, byte[] InpKXUid, byte[] InCUid, byte[] InCi, byte[] InExternVer) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemServerSM2SignFinal(hdev_, InNi, InpKXUid, InCUid, InCi, InExternVer);
    }

    /**
     * The soft device is rejected before the device is asked, and a null from
     * backupAllKeyFromDevice, which includes a closed device, becomes an exception.
     */
    @Override
    public byte[] backupAllKey(byte[] backPasswd) throws PkiException {
        if(deviceType == CommonJni.SCF_DEVICE_SOFT){
            throw new PkiException("11002020", "备份设备内所有密钥失败 " +
                    "模块不支持此种操作");

        }
        byte[] result = backupAllKeyFromDevice(backPasswd);

        if (result == null) {
            throw new PkiException("11003020", "备份设备内所有密钥失败 ");

        }
        return result;
    }

    /**
     * Thin wrapper that returns null when the device is closed; backupAllKey turns that null into
     * a PkiException.
     */
    public byte[] backupAllKeyFromDevice(byte[] backPasswd) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.backupAllKeyFromDevice(hdev_, backPasswd);
    }

    /**
     * Backs up the key pair at keyIndex under backPasswd; the withinlen value is forwarded
     * unchanged to the native host.
     */
    public byte[] backupKeypairFromDevice(int withinlen, int keyIndex, byte[] backPasswd) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.backupKeypairFromDevice(hdev_, withinlen, keyIndex, backPasswd);
    }

    public byte[] backupSymKeyFromDevice(int keyIndex, byte[] backPasswd) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.backupSymKeyFromDevice(hdev_, keyIndex, backPasswd);
    }

    /**
     * Modular big-integer operations on byte-array operands, all run by the device behind hdev_.
     */
    @Override
    public byte[] bigIntegerModAdd(byte[] A, byte[] B, byte[] M) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.bigIntegerModAdd(hdev_, A, B, M);
    }

    @Override
    public byte[] bigIntegerModExp(byte[] A, byte[] B, byte[] M) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.bigIntegerModExp(hdev_, A, B, M);
    }

    @Override
    public byte[] bigIntegerModInverse(byte[] A, byte[] M) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.bigIntegerModInverse(hdev_, A, M);
    }

    @Override
    public byte[] bigIntegerModMul(byte[] A, byte[] B, byte[] M) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.bigIntegerModMul(hdev_, A, B, M);
    }

    @Override
    public byte[] bigIntegerModSub(byte[] A, byte[] B, byte[] M) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.bigIntegerModSub(hdev_, A, B, M);
    }

    /**
     * Case-sensitive substring test on the policy name. For example "SM4/CBC/PKCS7Padding" needs
     * an IV and "SM4/ECB/PKCS7Padding" does not. When it returns true the callers require
     * algPolicy.getParam() to be an IVParam and throw if it is null.
     */
    public boolean checkPolicyTypeIv(String policy) {
        if (policy.contains("CBC") || policy.contains("EEA3") || policy.contains("CCM") || policy.contains("GCM") || policy.contains("CFB") || policy.contains("OFB") || policy.contains("CTR")) {
            return true;
        }
        return false;
    }

    /**
     * True only for the GCM and CCM ids of SM4 and AES; the callers use it to decide whether to
     * set AEAD parameters and to split or append a tag.
     */
    public boolean checkSymAlgIsAEAD(int algID) {
        if (algID == SGD_SM4_GCM || algID == SGD_SM4_CCM || algID == SGD_AES_GCM || algID == SGD_AES_CCM) {
            return true;
        }
        return false;
    }

    /**
     * Clears bOpened_ before the native close, so later wrapper calls return null or false
     * whatever the close result; hdev_ keeps its old value.
     */
    public boolean closeDevice() {
        bOpened_ = false;

        return jnihost_.closeDevice(hdev_);
    }

    /**
     * Wraps a key stored in the device at uiKeyIndex; a native handle of 0 means failure and gives
     * null.
     */
    public CommonJniAsymKey createAsymKeyFromKeyIndex(int nAlg, int uiKeyIndex) {
        if (!bOpened_) {
            return null;
        }

        long nAsymHandle = jnihost_.createAsymObjectFromKeyIndex(hdev_, nAlg, uiKeyIndex);
        if (nAsymHandle == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, nAsymHandle);
    }

    /**
     * Raw private key bytes; for RSA the callers first convert them with
     * KeyPairUtil.convertRsaP8PriKeyToP1.
     */
    public CommonJniAsymKey createAsymKeyFromPriKey(byte[] priKey) {
        if (!bOpened_) {
            return null;
        }

        long nAsymHandle = jnihost_.createAsymObjectFromPriKey(hdev_, priKey);
        if (nAsymHandle == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, nAsymHandle);
    }

    /**
     * Raw public key bytes; callers pass RSA keys through KeyPairUtil.convertRsaP8PubKeyToP1 and
     * SM2 keys through KeyPairUtil.getDerPublickey before this call.
     */
    public CommonJniAsymKey createAsymKeyFromPubKey(byte[] pubKey) {
        if (!bOpened_) {
            return null;
        }

        long nAsymHandle = jnihost_.createAsymObjectFromPubKey(hdev_, pubKey);
        if (nAsymHandle == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, nAsymHandle);
    }

    public CommonJniAsymKey createAsymObjectFromED25519PriKey(byte[] C){
        if (!bOpened_) {
            return null;
        }

        long nAsymHandle = jnihost_.createAsymObjectFromED25519PriKey(hdev_,  C);
        if (nAsymHandle == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, nAsymHandle);
    }

    public CommonJniAsymKey createAsymObjectFromED25519PubKey(byte[] pubKey){
        if (!bOpened_) {
            return null;
        }

        long nAsymHandle = jnihost_.createAsymObjectFromED25519PubKey(hdev_,  pubKey);
        if (nAsymHandle == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, nAsymHandle);
    }


    /**
     * XPublicKey and user are forwarded only for SM3 policies that carry an SM3Param; the hash
     * methods pass both as null otherwise.
     */
    public CommonJniHash createHash(int liInAlgID, byte[] XPublicKey, byte[] user) {
        if (!bOpened_) {
            return null;
        }

        long nHashHandle = jnihost_.createHashObject(hdev_, liInAlgID, XPublicKey, user);
        if (nHashHandle == 0) {
            return null;
        }

        return new CommonJniHash(jnihost_, nHashHandle);
    }

    /**
     * The HMAC key is passed directly to the native host.
     */
    public CommonJniHmac createHmac(int algId, byte[] key) {
        if (!bOpened_) {
            return null;
        }
        long nHmacHandle = jnihost_.createHmacObject(hdev_, algId, key);
        if (nHmacHandle == 0) {
            return null;
        }
        return new CommonJniHmac(jnihost_, nHmacHandle);
    }

    /**
     * iv is null for modes that checkPolicyTypeIv does not match; mode must be SCF_SYMM_ENCRYPT or
     * SCF_SYMM_DECRYPT.
     */
    public CommonJniSymKey createSymKeyFromKey(int algID, int paddingID, int mode, byte[] key, byte[] iv) {
        if (!bOpened_) {
            return null;
        }
        long nSymHandle = jnihost_.createSymObjectFromKey(hdev_, algID, paddingID, mode, key, iv);
        if (nSymHandle == 0) {
            return null;
        }

        return new CommonJniSymKey(jnihost_, nSymHandle);

    }

    /**
     * Same as createSymKeyFromKey but the key stays inside the device at uiKeyIndex.
     */
    public CommonJniSymKey createSymKeyFromKeyIndex(int algID, int paddingID, int mode, int uiKeyIndex, byte[] iv) {
        if (!bOpened_) {
            return null;
        }
        long nSymHandle = jnihost_.createSymObjectFromKeyIndex(hdev_, algID, paddingID, mode, uiKeyIndex, iv);
        if (nSymHandle == 0) {
            return null;
        }

        return new CommonJniSymKey(jnihost_, nSymHandle);
    }

    /**
     * Streams ciphertext through one symmetric object: each read chunk is decrypted with update
     * and written at once, then final flushes the rest. For example, with blockLength 4096 and
     * 10000 input bytes there are updates of 4096, 4096 and 1808 bytes followed by final. AEAD
     * tags are not handled here.
     */
    @Override
    public boolean decrypt(AlgPolicy algPolicy, BjcaKey key, InputStream in, OutputStream out, int blockLength) throws PkiException {
        CommonJniSymKey symKey;
        boolean checkPolicyTypeIv = false;
        byte[] ivData = null;
        int algID, paddingID, keyIndex;
        byte[] decryptKey, buf, data;
        int len;
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(policyType)) {
            throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId(policyType);
        paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        decryptKey = key.getKey();
        keyIndex = key.getKeyID();
        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();

        }
        symKey = null;
        // Raw key bytes are required on the soft device or when the key id is -1; otherwise the
        // device key at keyIndex is used.
        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (decryptKey == null) {
                throw new PkiException("11004005", "解密操作失败 decryptKey is null");
            }
            symKey = createSymKeyFromKey(algID, paddingID, SCF_SYMM_DECRYPT, decryptKey, ivData);
        } else {
            symKey = createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_DECRYPT, keyIndex, ivData);
        }

        if (symKey != null) {
            try {
                // A blockLength of 0 gives an empty buffer, read then returns 0 and the loop ends
                // at once, so only final is called.
                buf = new byte[blockLength];
                while ((len = in.read(buf)) > 0) {
                    data = symKey.symDecryptUpdate(buf, 0, len);
                    out.write(data, 0, data.length);
                }
                data = symKey.symDecryptFinal();
                out.write(data, 0, data.length);
                symKey.destroy();
                return true;
            } catch (Exception e) {
                throw new PkiException("11004005", "解密操作失败 ", e);
            }

        }

        throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");


    }

    /**
     * Reads the whole input into memory first because for GCM and CCM the tag sits at the end of
     * the stream and must be given to the native object before any ciphertext is decrypted.
     */
    @Override
    public boolean decrypt(AlgPolicy algPolicy, BjcaKey key, InputStream in, OutputStream out, int blockLength, int mode, byte[] aad, int tagLen) throws PkiException {
        CommonJniSymKey symKey;
        boolean checkPolicyTypeIv = false;
        byte[] ivData = null;
        int algID, paddingID, keyIndex;
        byte[] decryptKey, buf, data;
        ArrayList<byte[]> dataArray;
        byte[] aeadTag, encData;
        int len;
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(policyType)) {
            throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId(policyType);
        paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        decryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();

        }

        symKey = null;
        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (decryptKey == null) {
                throw new PkiException("11004005", "解密操作失败 decryptKey is null");
            }
            symKey = createSymKeyFromKey(algID, paddingID, SCF_SYMM_DECRYPT, decryptKey, ivData);
        } else {
            symKey = createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_DECRYPT, keyIndex, ivData);
        }

        if (symKey == null) {
            throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
        }

        buf = new byte[blockLength];
        //循环读取加密后数据到数组中
        dataArray = new ArrayList<byte[]>();
        try {
            // Each chunk is copied out of buf, because buf is reused on the next read and would
            // overwrite the stored data.
            while ((len = in.read(buf)) > 0) {
                encData = new byte[len];
                System.arraycopy(buf, 0, encData, 0, len);
                dataArray.add(encData);
            }
        } catch (Exception e) {

            throw new PkiException("11004005", "解密操作失败 ", e);
        }
        if (checkSymAlgIsAEAD(algID)) {
            //从末尾数据中取出tag，最后一块不足tag长度时与前一块拼接
            aeadTag = new byte[tagLen];
            try {
                // The code treats temp[1] from splitBytes as the trailing bytes and temp[0] as the
                // rest. For example, with tagLen 16 and a last chunk of 20 bytes, the last 16
                // become the tag and 4 remain; a last chunk of exactly 16 bytes is the tag and is
                // removed.
                int idx = dataArray.size() - 1;
                byte[] tempData = dataArray.get(idx);
                if (tempData.length > tagLen) {
                    byte[][] temp = ByteArrayUtil.splitBytes(tempData, tagLen);
                    System.arraycopy(temp[1], 0, aeadTag, 0, tagLen);
                    dataArray.set(idx, temp[0]);
                } else if (tempData.length == tagLen) {
                    System.arraycopy(tempData, 0, aeadTag, 0, tagLen);
                    dataArray.remove(idx);
                } else {
                    // When the last chunk is shorter than the tag, the missing bytes come from the
                    // end of the chunk before it. For example, with tagLen 16 and a last chunk of
                    // 6 bytes, the final 10 bytes of the previous chunk are merged in front of
                    // those 6. Empty input makes get(-1) throw, which is wrapped as a
                    // PkiException.
                    idx -= 1;
                    byte[][] temp = ByteArrayUtil.splitBytes(dataArray.get(idx), tagLen - tempData.length);
                    System.arraycopy(ByteArrayUtil.mergeBytes(temp[1], tempData), 0, aeadTag, 0, tagLen);
                    dataArray.set(idx, temp[0]);
                    dataArray.remove(idx + 1);
                }
            } catch (Exception e) {

                throw new PkiException("11004005", "解密操作失败 ", e);
            }

            //设置解密参数
            if (!symKey.symSetDecryptAEADParameters(mode, aad, aeadTag)) {
                // Tag, AAD and mode must be set before the first update, so this call comes after
                // tag extraction and before the decrypt loop.
                throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", symSetDecryptAEADParameters error");
            }
        }


        //数组解密（写入out）
        try {
            // Plain modes reach this loop too; there dataArray simply holds the input chunks in
            // order.
            for (int i = 0; i < dataArray.size(); i++) {
                encData = (byte[]) dataArray.get(i);
                if (encData != null) {
                    data = symKey.symDecryptUpdate(encData, 0, encData.length);
                    out.write(data, 0, data.length);
                }
            }
            // 调用Final方法解密并写入out
            data = symKey.symDecryptFinal();
            out.write(data, 0, data.length);

            //销毁原始对象
            symKey.destroy();
        } catch (Exception e) {

            throw new PkiException("11004005", "解密操作失败 ", e);
        }
        return true;
    }

    /**
     * @param algPolicy
     * @param key
     * @param encData
     * @return byte[]
     * @throws PkiException
     * @Description: 通用解密接口
     */
    @Override
    public byte[] decrypt(AlgPolicy algPolicy, BjcaKey key, byte[] encData) throws PkiException {

        byte[] data, decryptKey;
        int algID, paddingID, keyIndex;
        byte[] ivData;
        CommonJniAsymKey asymKey;
        CommonJniSymKey symKey;
        ivData = null;


        String policyType = algPolicy.getPolicyType();
        if (!(AlgConstant.checkSymmEncDecAlg(policyType) || AlgConstant.checkAsymEncDecAlg(policyType))) {
            throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        decryptKey = key.getKey();
        keyIndex = key.getKeyID();

        if(checkPolicyTypeIv(policyType) == true) {
            // 向量解密
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam)algPolicy.getParam()).getIv();
        }

        if(deviceType == SCF_DEVICE_SOFT || keyIndex == -1){
            if(decryptKey == null){
                throw new PkiException("11004005", "解密操作失败 encryptKey is null");
            }
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                // RSA private keys are converted with KeyPairUtil.convertRsaP8PriKeyToP1 before
                // the native object is built; SM2 key bytes are used as given.
                asymKey = this.createAsymKeyFromPriKey(policyType.equals("RSA/ECB/PKCS1PADDING") ? KeyPairUtil.convertRsaP8PriKeyToP1(decryptKey) : decryptKey);
                if (asymKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromPriKey is null");
                }
                data = asymKey.privateKeyDecrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_DECRYPT, decryptKey, ivData);
                if (symKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKey is null");
                }
                data = symKey.symDecrypt(encData);
                symKey.destroy();
            }

        }else{
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                // A positive key id with non-empty key bytes marks a key pair made by
                // genCipherKeyPair, whose private key data is sent with the ciphertext; otherwise
                // the key stored at the index is used.
                if(keyIndex > 0 && !ByteArrayUtil.isEmpty(decryptKey)){
                    // 加密设备通过私钥密态的解密
                    data = cipherPrivateKeyDecrypt(decryptKey, encData);
                } else {
                    // 通过加密设备的密钥索引解密
                    asymKey = this.createAsymKeyFromKeyIndex(algID, keyIndex);
                    if (asymKey == null) {
                        throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromKeyIndex is null");
                    }
                    data = asymKey.privateKeyDecrypt(encData);
                    asymKey.destroy();
                }
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_DECRYPT, keyIndex, ivData);
                if (symKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
                }
                data = symKey.symDecrypt(encData);
                symKey.destroy();
            }

        }
        if (data == null) {
            throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", result is null");
        }
        return data;
    }


    /**
     * @param algPolicy
     * @param key
     * @param encData
     * @param mode
     * @param aad
     * @param tagLen
     * @return byte[]
     * @throws PkiException
     * @Description: AEAD解密接口
     */
    @Override
    public byte[] decrypt(AlgPolicy algPolicy, BjcaKey key, byte[] encData, int mode, byte[] aad, int tagLen) throws PkiException {

        byte[] data, decryptKey, aeadTag;
        int algID, paddingID, keyIndex;
        byte[] ivData;
        CommonJniAsymKey asymKey;
        CommonJniSymKey symKey;
        ivData = null;


        String policyType = algPolicy.getPolicyType();
        if (!(AlgConstant.checkSymmEncDecAlg(policyType) || AlgConstant.checkAsymEncDecAlg(policyType))) {
            throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId(policyType);
        decryptKey = key.getKey();
        keyIndex = key.getKeyID();

        if (checkPolicyTypeIv(policyType) == true) {
            // 向量解密
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();

        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (decryptKey == null) {
                throw new PkiException("11004005", "解密操作失败 encryptKey is null");
            }
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) { //SM2和RSA为私钥解密操作，免去填充方式的考虑
                asymKey = this.createAsymKeyFromPriKey(policyType.equals("RSA/ECB/PKCS1PADDING") ? KeyPairUtil.convertRsaP8PriKeyToP1(decryptKey) : decryptKey);
                if (asymKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromPriKey is null");
                }
                data = asymKey.privateKeyDecrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_DECRYPT, decryptKey, ivData);
                if (symKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKey is null");
                }
                // Splits off the trailing tagLen bytes as the tag and decrypts only the remainder.
                // For example, 116 input bytes with tagLen 16 give 100 bytes of ciphertext and a
                // 16-byte tag.
                if (checkSymAlgIsAEAD(algID)) {
                    // 密文末尾为tag，拆分后设置解密参数
                    byte[][] temp = ByteArrayUtil.splitBytes(encData, tagLen);
                    aeadTag = temp[1];
                    if (!symKey.symSetDecryptAEADParameters(mode, aad, aeadTag)) {
                        throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", symSetDecryptAEADParameters error");
                    }
                    encData = temp[0];
                }
                data = symKey.symDecrypt(encData);
                symKey.destroy();
            }

        } else {
            // On the device-index path the asymmetric branch always uses the key at keyIndex;
            // there is no cipherPrivateKeyDecrypt branch here.
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                // 通过加密设备的密钥索引解密，进行私钥解密操作
                asymKey = this.createAsymKeyFromKeyIndex(algID, keyIndex);
                if (asymKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 asymKeyFromKeyIndex is null");
                }
                data = asymKey.privateKeyDecrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_DECRYPT, keyIndex, ivData);
                if (symKey == null) {
                    throw new PkiException("11004005", "解密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
                }
                data = symKey.symDecrypt(encData);
                symKey.destroy();
            }

        }

        if (data == null) {
            throw new PkiException("11004005", "解密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", result is null");

        }
        return data;
    }

    /**
     * @param policy
     * @param key
     * @param encData
     * @return byte[]
     * @throws PkiException
     * @Description: SM9非对称解密
     */
    @Override
    public byte[] decryptSM9(AlgPolicy policy, BjcaKeyPair key, byte[] encData) throws PkiException {
        // The private half must be of type SM9_Encrypt_Private and the public half of type
        // SM9_Encrypt_Public; the public key bytes are the identity that genKeyPairSM9 stored.
        String policyType = policy.getPolicyType();
        BjcaKey deckey = key.getPrivateKey();
        BjcaKey enckey = key.getPublicKey();

        if (!("SM9_BLK".equals(policyType) || "SM9_XOR".equals(policyType))) {
            throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
        }
        if (!("SM9_Encrypt_Private".equals(deckey.getKeyType()) && "SM9_Encrypt_Public".equals(enckey.getKeyType()))) {
            throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
        }
        int algID = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
        int algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");
        int algID_SM4 = AlgConstant.convertAlgNameToJniId("SM4");

        CommonJniAsymKey sm9AsymKey = this.SM9CreateAsymObjectFromPriKey(algID, deckey.getKey());
        if (sm9AsymKey == null) {
            throw new PkiException("11004005", "解密操作失败 " + policyType + "SGD_SM9 SM9CreateAsymObjectFromPriKey error");
        }
        // Pairs the cached SM9_Encrypt master public key, created on first use, with the user's
        // identity; keys from a different master key pair will not match it.
        if (!sm9AsymKey.sm9SetMasterPublicKey(genKeyPairSM9Master(new AlgPolicy("SM9_Encrypt"))[0], enckey.getKey())) {
            throw new PkiException("11004005", "解密操作失败 " + policyType + "SGD_SM9 sm9SetMasterPublicKey error");
        }
        byte[] data = null;
        // SM9_BLK decrypts with SM3 and SM4 and SM9_XOR with SM3 only; these must match the
        // variant that encryptSM9 used.
        if ("SM9_BLK".equals(policyType)) {
            data = sm9AsymKey.sm9DecryptBlk(algID_SM3, algID_SM4, encData);
        } else {
            data = sm9AsymKey.sm9DecryptXor(algID_SM3, encData);
        }
        if (data == null) {
            throw new PkiException("11004005", "解密操作失败 " + policyType + "SGD_SM9 sm9Decrypt error");
        }
        sm9AsymKey.destroy();
        return data;
    }

    /**
     * Deletes the key pair at Indx for algID; returns false when the device is closed.
     */
    public boolean deleteKeyPairFromDevice(int Indx, int algID) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.deleteKeyPairFromDevice(hdev_, Indx, algID);
    }

    public boolean deleteSymKeyFromDevice(int keyIndex) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.deleteSymKeyFromDevice(hdev_, keyIndex);
    }

    /**
     * Encrypting counterpart of the streaming decrypt: each chunk is encrypted and written at
     * once, then the final block, which may carry padding, is written last.
     */
    @Override
    public boolean encrypt(AlgPolicy algPolicy, BjcaKey key, InputStream in, OutputStream out, int blockLength) throws PkiException {
        CommonJniSymKey symKey;
        boolean checkPolicyTypeIv = false;
        byte[] ivData = null;
        int algID, paddingID, keyIndex;
        byte[] encryptKey;
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(policyType)) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量加密
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();
        }
        paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        symKey = null;
        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            symKey = createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
        } else {
            symKey = createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_ENCRYPT, keyIndex, ivData);
        }

        if (symKey != null) {
            try {
                byte[] buf = new byte[blockLength];
                int len;
                byte[] data;
                while ((len = in.read(buf)) > 0) {
                    data = symKey.symEncryptUpdate(buf, 0, len);//写入缓存
                    out.write(data, 0, data.length);//output对象写入数据
                }
                data = symKey.symEncryptFinal();//返回数据
                out.write(data, 0, data.length);//output对象写入数据
                symKey.destroy();
                return true;
            } catch (Exception e) {
                throw new PkiException("11004004", "加密操作失败 ", e);
            }

        }
        throw new PkiException("11004004", "加密操作失败 创建加密对象失败 createSymKeyFromKey is null");
    }

    /**
     * Keeps all ciphertext chunks in memory because the AEAD tag exists only after final.
     * Everything is written in order, followed by the tag. For example, 100 ciphertext bytes and a
     * 16-byte tag produce 116 output bytes, the layout the streaming AEAD decrypt splits back
     * apart.
     */
    @Override
    public boolean encrypt(AlgPolicy algPolicy, BjcaKey key, InputStream in, OutputStream out, int blockLength, int mode, byte[] aad, int tagLen) throws PkiException {
        CommonJniSymKey symKey;
        boolean checkPolicyTypeIv = false;
        byte[] ivData = null;
        int algID, paddingID, keyIndex;
        byte[] encryptKey;
        byte[] aeadTag = null;
        ArrayList<byte[]> dataArray;

        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(policyType)) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();
        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量加密
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();
        }
        paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
        symKey = null;
        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            symKey = createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
        } else {
            symKey = createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_ENCRYPT, keyIndex, ivData);
        }

        if (symKey == null) {
            throw new PkiException("11004004", "加密操作失败 创建加密对象失败 createSymKeyFromKey is null");

        }
        // AEAD parameters must be set before the first update; for plain modes the condition
        // short-circuits and mode, aad and tagLen are ignored.
        if (checkSymAlgIsAEAD(algID) && !symKey.symSetEncryptAEADParameters(mode, aad, tagLen)) {
            throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", symSetEncryptAEADParameters error");
        }
        byte[] buf = new byte[blockLength];
        int len;
        byte[] data;
        //循环读取数据并加密，结果暂存在数组中
        dataArray = new ArrayList<byte[]>();

        try {
            while ((len = in.read(buf)) > 0) {
                data = symKey.symEncryptUpdate(buf, 0, len);
                dataArray.add(data);
            }
            data = symKey.symEncryptFinal();
            dataArray.add(data);//最后一块加密结果
            //判断算法类型
            if (checkSymAlgIsAEAD(algID)) {
                aeadTag = symKey.symGetAEADTag();
                // A PkiException thrown here is caught by the catch below and wrapped again with
                // the generic encryption message.
                if (aeadTag == null) {
                    throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", symGetAEADTag is null");
                }
            }
            //循环把数组遍历写入OutPut
            for (byte[] encData : dataArray) {
                if (encData != null) {
                    out.write(encData, 0, encData.length);
                }
            }
            //判断算法类型
            if (checkSymAlgIsAEAD(algID) && aeadTag != null) {
                out.write(aeadTag, 0, aeadTag.length);
            }
            dataArray.clear();
            symKey.destroy();
            return true;
        } catch (Exception e) {
            throw new PkiException("11004004", "加密操作失败 ", e);
        }
    }

    /**
     * @param algPolicy
     * @param key
     * @param encData
     * @return byte[]
     * @throws PkiException
     * @Description: 通用加密接口*/
    @Override
    public byte[] encrypt(AlgPolicy algPolicy, BjcaKey key, byte[] encData) throws PkiException {
        boolean checkPolicyTypeIv;
        byte[] ivData, encryptKey;
        int algID, paddingID, keyIndex;
        CommonJniAsymKey asymKey;
        CommonJniSymKey symKey;
        byte[] result;
        checkPolicyTypeIv = false;
        ivData = null;

        String policyType = algPolicy.getPolicyType();
        if (!(AlgConstant.checkSymmEncDecAlg(policyType) || AlgConstant.checkAsymEncDecAlg(policyType))) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);//判断算法是否需要向量
        if (checkPolicyTypeIv == true) {
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();
        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                // RSA public keys go through KeyPairUtil.convertRsaP8PubKeyToP1 and SM2 public
                // keys through KeyPairUtil.getDerPublickey, since the native object is built from
                // the converted form.
                asymKey = this.createAsymKeyFromPubKey(policyType.equals("RSA/ECB/PKCS1PADDING") ? KeyPairUtil.convertRsaP8PubKeyToP1(encryptKey) : KeyPairUtil.getDerPublickey(encryptKey));
                if (asymKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 asymKeyFromPubKey is null");
                }
                result = asymKey.publicKeyEncrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
                if (symKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 symKeyFromKey is null");
                }
                result = symKey.symEncrypt(encData);
                symKey.destroy();
            }
        } else {
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                // On the device path the public key of the stored pair at keyIndex is used, so no
                // key bytes are needed.
                asymKey = this.createAsymKeyFromKeyIndex(algID, keyIndex);
                if (asymKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 asymKeyFromKeyIndex is null");
                }
                result = asymKey.publicKeyEncrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_ENCRYPT, keyIndex, ivData);
                if (symKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
                }
                result = symKey.symEncrypt(encData);
                symKey.destroy();
            }
        }
        if (result == null) {
            throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", result is null");
        }
        return result;
    }

    /**
     * @param algPolicy
     * @param key
     * @param encData
     * @param mode
     * @param aad
     * @param tagLen
     * @return byte[]
     * @throws PkiException
     * @Description: AEAD加密模式加密
     */
    @Override
    public byte[] encrypt(AlgPolicy algPolicy, BjcaKey key, byte[] encData, int mode, byte[] aad, int tagLen) throws PkiException {
        boolean checkPolicyTypeIv;
        byte[] ivData, encryptKey, aeadTag;
        int algID, paddingID, keyIndex;
        CommonJniAsymKey asymKey;
        CommonJniSymKey symKey;
        byte[] result;
        checkPolicyTypeIv = false;
        ivData = null;

        String policyType = algPolicy.getPolicyType();
        if (!(AlgConstant.checkSymmEncDecAlg(policyType) || AlgConstant.checkAsymEncDecAlg(policyType))) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量加密
            if (algPolicy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) algPolicy.getParam()).getIv();
        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                asymKey = this.createAsymKeyFromPubKey(policyType.equals("RSA/ECB/PKCS1PADDING") ? KeyPairUtil.convertRsaP8PubKeyToP1(encryptKey) : KeyPairUtil.getDerPublickey(encryptKey));
                if (asymKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 asymKeyFromPubKey is null");
                }
                result = asymKey.publicKeyEncrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
                if (symKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 symKeyFromKey is null");
                }
                if (checkSymAlgIsAEAD(algID) && !symKey.symSetEncryptAEADParameters(mode, aad, tagLen)) {
                    throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", symSetEncryptAEADParameters error");
                }
                result = symKey.symEncrypt(encData);
                if (checkSymAlgIsAEAD(algID)) {
                    aeadTag = symKey.symGetAEADTag();
                    if (aeadTag == null) { //异常判定
                        throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", symGetAEADTag is null");
                    } else {//调用GetTag方法获取tag，放在加密数据最后面拼接成byte数组
                        // For example, 100 bytes of ciphertext and a 16-byte tag become one
                        // 116-byte array, which decrypt(..., mode, aad, tagLen) splits with the
                        // same tagLen.
                        result = ByteArrayUtil.mergeBytes(result, aeadTag);
                    }
                }
                symKey.destroy();
            }
        } else {
            if (policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2")) {
                asymKey = this.createAsymKeyFromKeyIndex(algID, keyIndex);
                if (asymKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 asymKeyFromKeyIndex is null");
                }
                result = asymKey.publicKeyEncrypt(encData);
                asymKey.destroy();
            } else {
                paddingID = AlgConstant.convertAlgNameToJniPaddingId(policyType);
                symKey = this.createSymKeyFromKeyIndex(algID, paddingID, SCF_SYMM_ENCRYPT, keyIndex, ivData);
                if (symKey == null) {
                    throw new PkiException("11004004", "加密操作失败 创建加密对象失败 symKeyFromKeyIndex is null");
                }
                result = symKey.symEncrypt(encData);
                symKey.destroy();
            }
        }
        if (result == null) {
            throw new PkiException("11004004", "加密操作失败 policyType =" + policyType + ", keyId= " + keyIndex + ", result is null");
        }
        return result;
    }

    /**
     * @param algPolicy
     * @param key
     * @param encData
     * @return byte[]
     * @throws PkiException
     * @Description: SM9非对称加密
     */
    @Override
    public byte[] encryptSM9(AlgPolicy algPolicy, BjcaKey key, byte[] encData) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!("SM9_BLK".equals(policyType) || "SM9_XOR".equals(policyType))) {
            throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
        }

        if (!"SM9_Encrypt_Public".equals(key.getKeyType())) {
            throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
        }
        int algID = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
        int algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");
        int algID_SM4 = AlgConstant.convertAlgNameToJniId("SM4");

        // No private key is needed, so the object is created from the algorithm id alone.
        CommonJniAsymKey sm9AsymKey = this.SM9CreateAsymObjectFromAlgorithm(algID);
        if (sm9AsymKey == null) {
            throw new PkiException("11004004", "加密操作失败 " + policyType + "SGD_SM9 SM9CreateAsymObjectFromAlgorithm error");
        }
        if (!sm9AsymKey.sm9SetMasterPublicKey(genKeyPairSM9Master(new AlgPolicy("SM9_Encrypt"))[0], key.getKey())) {
            throw new PkiException("11004004", "加密操作失败 " + policyType + "SGD_SM9 sm9SetMasterPublicKey error");
        }
        byte[] data = null;
        if ("SM9_BLK".equals(policyType)) {
            // The null argument is forwarded in the SM9_BLK call as the native host expects;
            // SM9_XOR needs SM3 only.
            data = sm9AsymKey.sm9EncryptBlk(algID_SM3, algID_SM4, key.getKey(), null, encData);
        } else {
            data = sm9AsymKey.sm9EncryptXor(algID_SM3, key.getKey(), encData);
        }
        if (data == null) {
            throw new PkiException("11004004", "加密操作失败 " + policyType + "SGD_SM9 sm9Encrypt error");
        }
        sm9AsymKey.destroy();
        return data;
    }

    /**
     * Indices of RSA key pairs listed by the device, in listing order.
     */
    public int[] enumRSAKeyInDevice() {
        return enumAsymmKeyInDevice("RSA");
    }

    public int[] enumSM2KeyInDevice() {
        return enumAsymmKeyInDevice("SM2");
    }

    /**
     * Same parsing as enumAsymmKeyInDevice but keeps every three-field record, because symmetric
     * keys have no algorithm filter.
     */
    public int[] enumSymKeyInDevice() {
        String devKey;

        if (!bOpened_) {
            return null;
        }
        devKey = jnihost_.enumSymKeyInDevice(hdev_);
        if (devKey == null) {
            return null;
        }

        String[] splited = devKey.split("&&&");
        if (splited.length == 0) {
            return new int[0];
        }

        int[] ret = new int[splited.length];
        int count = 0;
        for (String s : splited) {
            String[] splited2 = s.split("\\|");

            if (splited2.length != 3) {
                continue;
            }
            ret[count] = Integer.parseInt(splited2[0]);
            count++;
        }

        int[] ret2 = new int[count];
        System.arraycopy(ret, 0, ret2, 0, count);

        return ret2;
    }

    /**
     * Returns the public key of the pair at Indx in the device's own encoding; genKeyPair converts
     * RSA keys to P8 with KeyPairUtil.convertRsaP1PubKeyToP8 afterwards.
     */
    public byte[] exportPubicKeyFromDevice(int Indx, int keyType, int algID) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.exportPubicKeyFromDevice(hdev_, Indx, keyType, algID);
    }


    /**
     * 格式保留解密
     * @param policy 算法标识，字符串;
     * @param key 解密密钥标识;
     * @param plainText 待解密的数据;
     * @param type 数据值类型;
     * @param extInfo 扩展信息 字节数组 ;
     * @return 解密结果
     * @throws PkiException 意外错误
     */
    @Override
    public String fpeDecrypt(AlgPolicy policy, BjcaKey key, String plainText, FPEType type, byte[] extInfo)  throws PkiException {
        boolean checkPolicyTypeIv;
        byte[] ivData, encryptKey;
        int algID, paddingID, keyIndex;
        CommonJniSymKey symKey;
        String resultStr;
        checkPolicyTypeIv = false;
        ivData = null;

        String policyType = policy.getPolicyType();
        if (!AlgConstant.checkSymmFPEAlg(policyType)) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量解密
            if (policy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) policy.getParam()).getIv();
        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            // FPE runs without padding, so the padding id is always 0.
            paddingID = 0;
            symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
            resultStr = symKey.FPEDataDecrypt(plainText, extInfo, type.getType());
            symKey.destroy();
        } else {
            throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
        }
        if (resultStr == null) {
            throw new PkiException("11004005", "解密操作失败 " + policyType);
        }
        return resultStr;
    }

    /**
     * Integer-array FPE decryption: each element is a digit in base radix, and a radix below 2 is
     * rejected before the policy is even checked.
     */
    @Override
    public int[] fpeDecrypt(AlgPolicy policy, BjcaKey key, int[] erncryptData, int radix, byte[] extInfo)  throws PkiException {
        boolean checkPolicyTypeIv;
        byte[] ivData, encryptKey;
        int algID, paddingID, keyIndex;
        CommonJniSymKey symKey;
        int[] resultInt;
        checkPolicyTypeIv = false;
        ivData = null;
        if(radix < 2){
            throw new PkiException("11004005", "操作参数错误 " + radix);
        }
        String policyType = policy.getPolicyType();
        if (!AlgConstant.checkSymmFPEAlg(policyType)) {
            throw new PkiException("11004005", "解密操作失败 不支持的算法类型 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量解密
            if (policy.getParam() == null) {
                throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) policy.getParam()).getIv();
        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004005", "解密操作失败 缺少操作参数错误 encryptKey is null");
            }
            paddingID = 0;
            symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
            resultInt = symKey.FPERawDecrypt(erncryptData, extInfo, radix);
            symKey.destroy();
        } else {

            throw new PkiException("11004005", "解密操作失败 模块不支持此种操作 " + policyType);
        }
        if (resultInt == null) {
            throw new PkiException("11004005", "解密操作失败 " + policyType);
        }
        return resultInt;
    }

    /**
     * Format-preserving encryption of a string; extInfo is forwarded as the tweak-like extra input
     * and must be the same on decryption to recover the text.
     */
    @Override
    public String fpeEncrypt(AlgPolicy policy, BjcaKey key, String plainText, FPEType type, byte[] extInfo)  throws PkiException {
        boolean checkPolicyTypeIv;
        byte[] ivData, encryptKey;
        int algID, paddingID, keyIndex;
        CommonJniSymKey symKey;
        String resultStr;
        checkPolicyTypeIv = false;
        ivData = null;

        String policyType = policy.getPolicyType();
        if (!AlgConstant.checkSymmFPEAlg(policyType)) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量加密
            if (policy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) policy.getParam()).getIv();
        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            paddingID = 0;
            symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);

            resultStr = symKey.FPEDataEncrypt(plainText, extInfo, type.getType());
            symKey.destroy();
        } else {

            throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
        }
        if (resultStr == null) {
            throw new PkiException("11004004", "加密操作失败 " + policyType);
        }
        return resultStr;
    }

    /**
     * 整数形式格式保留加密
     * @param policy 算法标识，字符串;
     * @param key 加密密钥标识;
     * @param plainData 待加密整数数组;
     * @param radix 基，取值不小于2;
     * @param extInfo 扩展信息 字节数组 ;
     * @return 加密后的整数数组
     * @throws PkiException 意外错误
     */
    @Override
    public int[] fpeEncrypt(AlgPolicy policy, BjcaKey key, int[] plainData, int radix, byte[] extInfo)  throws PkiException {
        boolean checkPolicyTypeIv;
        byte[] ivData, encryptKey;
        int algID, paddingID, keyIndex;
        CommonJniSymKey symKey;
        int[] resultInt;
        checkPolicyTypeIv = false;
        ivData = null;
        if(radix < 2){
            throw new PkiException("11004004", "操作参数错误 " + radix);
        }
        String policyType = policy.getPolicyType();
        if (!AlgConstant.checkSymmFPEAlg(policyType)) {
            throw new PkiException("11004004", "加密操作失败 不支持的算法类型 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        encryptKey = key.getKey();
        keyIndex = key.getKeyID();

        checkPolicyTypeIv = checkPolicyTypeIv(policyType);
        if (checkPolicyTypeIv == true) {
            // 向量加密
            if (policy.getParam() == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 policyType =" + policyType + " ivParam is null");
            }
            ivData = ((IVParam) policy.getParam()).getIv();
        }

        if (deviceType == SCF_DEVICE_SOFT || keyIndex == -1) {
            if (encryptKey == null) {
                throw new PkiException("11004004", "加密操作失败 缺少操作参数错误 encryptKey is null");
            }
            paddingID = 0;
            symKey = this.createSymKeyFromKey(algID, paddingID, SCF_SYMM_ENCRYPT, encryptKey, ivData);
            resultInt = symKey.FPERawEncrypt(plainData, extInfo, radix);
            symKey.destroy();
        } else {
            throw new PkiException("11004004", "加密操作失败 模块不支持此种操作 " + policyType);
        }
        if (resultInt == null) {
            throw new PkiException("11004004", "加密操作失败 " + policyType);
        }
        return resultInt;
    }



    /**
     * Software or device generation by algorithm id and length; SM9 master keys use length 0
     * through this method.
     */
    public CommonJniAsymKey genKeyPair(int algID, int byLen) {
        if (!bOpened_) {
            return null;
        }

        long asymKey = jnihost_.genKeyPair(hdev_, algID, byLen);
        if (asymKey == 0) {
            return null;
        }

        return new CommonJniAsymKey(jnihost_, asymKey);
    }

    /**
     * Three paths after checking the policy is RSA, SM2 or ED25519: the soft device generates and
     * returns full key material; in-card generation stores the pair at an index; otherwise either
     * genCipherKeyPair or software generation is used. RSA keys from generation are converted from
     * P1 to P8 form with KeyPairUtil.
     */
    @Override
    public BjcaKeyPair genKeyPair(AlgPolicy algPolicy, int length) throws PkiException {
        BjcaKey pubKey, priKey;
        int algId;
        CommonJniAsymKey asymKey;
        byte[] pubKeyData, priKeyData, keyDer;

        String policyType = algPolicy.getPolicyType();

        if (!(policyType.equals("RSA") || policyType.equals("SM2") || policyType.equals("ED25519"))) {
            throw new PkiException("11004002", "产生非对称密钥对失败 模块不支持此种操作 " + policyType);
        }
        algId = AlgConstant.convertAlgNameToJniId(policyType);
        if (deviceType == SCF_DEVICE_SOFT) {
            asymKey = this.genKeyPair(algId, length);
            if (asymKey != null) {
                pubKeyData = asymKey.getPublicKey();
                priKeyData = asymKey.getPrivateKey();
                asymKey.destroy();

                if (policyType.equals("RSA")) {
                    //公钥私钥数据格式转换
                    byte[] publickKeyBytesP8 = KeyPairUtil.convertRsaP1PubKeyToP8(pubKeyData);
                    byte[] privatekKeyBytesP8 = KeyPairUtil.convertRsaP1PriKeyToP8(priKeyData);
                    pubKey = new BjcaKey("RSA_Public", publickKeyBytesP8);
                    priKey = new BjcaKey("RSA_Private", privatekKeyBytesP8);

                } else if (policyType.equals("SM2")) {
                    pubKey = new BjcaKey("SM2_Public", pubKeyData);
                    priKey = new BjcaKey("SM2_Private", priKeyData);
                } else {
                    pubKey = new BjcaKey("ED25519_Public", pubKeyData);
                    priKey = new BjcaKey("ED25519_Private", priKeyData);
                }

                return new BjcaKeyPair(pubKey, priKey);
            } else {
                throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + " " + length);
            }
        } else {
            GenKeyParam param;
            int keyIndex;
            boolean bRet;

            // On card devices a GenKeyParam is mandatory because it carries the key index and the
            // in-card flag.
            param = (GenKeyParam) algPolicy.getParam();
            if (param == null) {
                throw new PkiException("11003002", "产生非对称密钥对失败 缺少操作参数错误 GenKeyParam is null");
            }
            keyIndex = param.getKeyIndex();
            // The pair stays in the device: the public key is exported and the private key is
            // recorded only by its index, so later operations take the key-index branches.
            if (param.isInCard() == true) {
                bRet = generateKeyPairInDevice(keyIndex, algId, length);
                if (!bRet) {
                    throw new PkiException("11003002", "产生非对称密钥对失败 " + policyType);
                }
                pubKeyData = exportPubicKeyFromDevice(keyIndex, SCF_KEY_TYPE_SIGN, algId);

                if (policyType.equals("RSA")) {
                    //公钥数据格式转换
                    keyDer = KeyPairUtil.convertRsaP1PubKeyToP8(pubKeyData);
                    pubKey = new BjcaKey("RSA_Public", keyDer);
                    priKey = new BjcaKey("RSA_Private", keyIndex);
                } else {
                    pubKey = new BjcaKey("SM2_Public", pubKeyData);
                    priKey = new BjcaKey("SM2_Private", keyIndex);
                }
            } else {
                // Only SANSEC and BJCA cards with a positive index use genCipherKeyPair; the
                // private key data and the index are kept together, which steers signHashedData
                // and decrypt to the cipherPrivateKey calls.
                if (keyIndex > 0 && (deviceType == SCF_DEVICE_SANSEC || deviceType == SCF_DEVICE_BJCA)) {
                    asymKey = this.genCipherKeyPair(keyIndex, algId, length);
                    if (asymKey == null) {
                        throw new PkiException("11003002", "产生非对称密钥对失败 " + keyIndex + " " + policyType + " " + length);
                    }
                    priKeyData = asymKey.getPrivateKey();
                    pubKeyData = asymKey.getPublicKey();
                    asymKey.destroy();

                    if (policyType.equals("RSA")) {
                        //公钥数据格式转换
                        byte[] publickKeyBytesP8 = KeyPairUtil.convertRsaP1PubKeyToP8(pubKeyData);
                        pubKey = new BjcaKey("RSA_Public", publickKeyBytesP8);
                        priKey = new BjcaKey("RSA_Private", priKeyData, keyIndex);
                    } else if (policyType.equals("SM2")) {
                        pubKey = new BjcaKey("SM2_Public", pubKeyData);
                        priKey = new BjcaKey("SM2_Private", priKeyData, keyIndex);
                    } else {
                        pubKey = new BjcaKey("ED25519_Public", pubKeyData);
                        priKey = new BjcaKey("ED25519_Private", priKeyData, keyIndex);
                    }

                } else {
                    // Any other case generates a key pair in memory exactly like the soft device,
                    // with the same P8 conversion for RSA.
                    asymKey = this.genKeyPair(algId, length);
                    if (asymKey == null) {
                        throw new PkiException("11003002", "产生非对称密钥对失败 " + policyType + " " + length);
                    }

                    pubKeyData = asymKey.getPublicKey();
                    priKeyData = asymKey.getPrivateKey();
                    asymKey.destroy();

                    if (policyType.equals("RSA")) {
                        //公钥私钥数据格式转换
                        byte[] publickKeyBytesP8 = KeyPairUtil.convertRsaP1PubKeyToP8(pubKeyData);
                        byte[] privatekKeyBytesP8 = KeyPairUtil.convertRsaP1PriKeyToP8(priKeyData);
                        pubKey = new BjcaKey("RSA_Public", publickKeyBytesP8);
                        priKey = new BjcaKey("RSA_Private", privatekKeyBytesP8);

                    } else if (policyType.equals("SM2")) {
                        pubKey = new BjcaKey("SM2_Public", pubKeyData);
                        priKey = new BjcaKey("SM2_Private", priKeyData);
                    } else {
                        pubKey = new BjcaKey("ED25519_Public", pubKeyData);
                        priKey = new BjcaKey("ED25519_Private", priKeyData);
                    }
                }
            }

            return new BjcaKeyPair(pubKey, priKey);
        }


    }

    /**
     * The identity hid itself becomes the public key, and the private key is derived from the
     * cached master private key for the policy's SM9 usage.
     */
    @Override
    public BjcaKeyPair genKeyPairSM9(AlgPolicy algPolicy, byte[] hid) throws PkiException {
        BjcaKey pubKey, priKey;
        int algId;
        byte[] priKeyData;
        byte[][] masterKevPair;
        masterKevPair = genKeyPairSM9Master(algPolicy);

        String policyType = algPolicy.getPolicyType();
        algId = AlgConstant.convertAlgNameToJniId(policyType);
        priKeyData = SM9GenerateUserKey(algId, masterKevPair[1], hid);
        if (priKeyData == null) {
            throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 userPriKey error");

        }

        if (policyType.equals("SM9_Sign")) {
            pubKey = new BjcaKey("SM9_Sign_Public", hid);
            priKey = new BjcaKey("SM9_Sign_Private", priKeyData);
        } else if (policyType.equals("SM9_Exchange")) {
            pubKey = new BjcaKey("SM9_Exchange_Public", hid);
            priKey = new BjcaKey("SM9_Exchange_Private", priKeyData);
        } else {
            pubKey = new BjcaKey("SM9_Encrypt_Public", hid);
            priKey = new BjcaKey("SM9_Encrypt_Private", priKeyData);
        }

        return new BjcaKeyPair(pubKey, priKey);


    }

    /**
     * Returns the cached master pair {public, private} for SM9_Sign, SM9_Exchange or SM9_Encrypt,
     * generating it on first use. The returned array is the cached object itself, so callers share
     * it. A new pair is checked by recomputing the public key from the private key, and it is
     * cached only if both match.
     */
    public byte[][] genKeyPairSM9Master(AlgPolicy algPolicy) throws PkiException {
        int algId;
        CommonJniAsymKey asymKey;
        byte[] masterPriKey;
        byte[] masterPubKey;
        byte[][] privateKey;
        String policyType = algPolicy.getPolicyType();
        if (!(policyType.equals("SM9_Sign") || policyType.equals("SM9_Exchange") || policyType.equals("SM9_Encrypt"))) {
            throw new PkiException("11004002", "产生非对称密钥对失败 模块不支持此种操作 " + policyType);
        }

        if (policyType.equals("SM9_Sign")) {
            privateKey = masterSignKeySM9;
        } else if (policyType.equals("SM9_Exchange")) {
            privateKey = masterExchangeKeySM9;
        } else {
            privateKey = masterEncryptKeySM9;
        }

        if (privateKey == null) {
            //产生SM9主密钥对
            algId = AlgConstant.convertAlgNameToJniId(policyType);
            asymKey = this.genKeyPair(algId, 0);
            if (asymKey == null) {
                throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 masterKey error");
            }
            masterPriKey = asymKey.getPrivateKey();
            if (masterPriKey == null) {
                throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 masterPriKey error");

            }
            masterPubKey = asymKey.getPublicKey();
            if (masterPubKey == null) {
                throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 masterPubKey error");

            }
            //通过私钥产生一次公钥 判断密钥对一致性
            byte[] tempPubKey = null;
            tempPubKey = SM9GetPublicKeyFromSecret(algId, masterPriKey);
            // A null recomputation or any byte difference rejects the pair before it is cached, so
            // a mismatched pair is never stored.
            if (tempPubKey == null || !Arrays.equals(masterPubKey, tempPubKey)) {
                throw new PkiException("11002002", "产生非对称密钥对失败 " + policyType + "SGD_SM9 SM9GetPublicKeyFromSecret error");
            }
            byte[][] masterKevPair = {masterPubKey, masterPriKey};
            if (policyType.equals("SM9_Sign")) {
                masterSignKeySM9 = masterKevPair;
            } else if (policyType.equals("SM9_Exchange")) {
                masterExchangeKeySM9 = masterKevPair;
            } else {
                masterEncryptKeySM9 = masterKevPair;
            }
            asymKey.destroy();
            return masterKevPair;
        } else {
            return privateKey;
        }

    }

    /**
     * Thin checked wrapper: a closed device or a native failure gives null, which becomes a
     * PkiException.
     */
    @Override
    public byte[] genRandom(int length) throws PkiException {
        byte[] result = generateRandom(length);
        if (result == null) {
            throw new PkiException("11003003", "产生随机数失败 length =" + length);
        }
        return result;
    }

    /**
     * length is in bits and converted to bytes by integer division. For example, 128 gives 16
     * bytes, and 100 gives 12 because the remainder is dropped.
     */
    @Override
    public BjcaKey genSymmKey(AlgPolicy algPolicy, int length) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!(policyType.equals("DESede") || policyType.equals("AES") || policyType.equals("SM4") || policyType.equals("ZUC"))) {
            throw new PkiException("11004001", "产生对称密钥操作失败 模块不支持此种操作 " + policyType);
        }
        int algID = AlgConstant.convertAlgNameToJniId(policyType);
        int genSymKeyLen = length / 8;//按字节
        if (deviceType == SCF_DEVICE_SOFT) {
            byte[] symKeyData = genSymmKey(algID, genSymKeyLen);
            if (symKeyData == null) {
                throw new PkiException("11002001", "产生对称密钥操作失败 " + policyType + " " + length);
            }
            return new BjcaKey(policyType, symKeyData);
        } else {
            GenKeyParam param = (GenKeyParam) algPolicy.getParam();
            if (param == null) {
                throw new PkiException("11003099", "缺少操作参数错误 GenKeyParam is null");
            }
            // With the in-card flag the key is generated at keyIndex and only that index is
            // returned; without it the key is plain random bytes returned to the caller.
            if (param.isInCard() == true) {
                int keyIndex = param.getKeyIndex();
                boolean keyIssGen = generateSymKeyInDevice(keyIndex, genSymKeyLen);
                if (!keyIssGen) {
                    throw new PkiException("11003001", "产生对称密钥操作失败 " + keyIssGen);
                }
                return new BjcaKey(policyType, keyIndex);
            }
            //不在卡内生成时直接取随机数作为密钥
            byte[] symKeyData = genSymmKey(algID, genSymKeyLen);
            if (symKeyData == null) {
                throw new PkiException("11003001", "产生对称密钥操作失败 ");
            }
            return new BjcaKey(policyType, symKeyData);
        }

    }

    /**
     * Key material is random bytes of the given length; algID does not influence the result.
     */
    public byte[] genSymmKey(int algID, int length) {
        return this.generateRandom(length);//按字节

    }

    public boolean generateKeyPairInDevice(int Indx, int algID, int byLen) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.generateKeyPairInDevice(hdev_, Indx, algID, byLen);
    }
    /**
     * Random bytes from the device, or null when it is closed.
     */
    public byte[] generateRandom(int length) {
        if (!bOpened_) {
            return null;
        }
        return jnihost_.generateRandom(hdev_, length);
    }

    /**
     * 生成指定范围随机数
     * @param range 范围
     * @return 随机数
     */
    @Override
    public byte[] generateRangeRandom(byte[] range){
        if (!bOpened_) {
            return null;
        }
        return jnihost_.generateRangeRandom(hdev_, range);
    }

    public boolean generateSymKeyInDevice(int keyIndex, int keyLen) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.generateSymKeyInDevice(hdev_, keyIndex, keyLen);
    }

    /**
     * Position 2 of the native key-count list, read through getKeyMaxNumber.
     */
    public int getDeviceMaxRSAKeyNumber() {
        return getKeyMaxNumber(2);
    }

    public int getDeviceMaxSM2KeyNumber() {
        return getKeyMaxNumber(1);
    }

    public int getDeviceMaxSymKeyNumber() {
        return getKeyMaxNumber(0);
    }

    /**
     * Does not check bOpened_, so it works on an instance whose device is not open.
     */
    public String getVersion() {
        return jnihost_.getSCFVersion();
    }

    /**
     * Streams input through a native hash object in blockLength chunks and closes the input stream
     * on success. For SM3 policies an SM3Param can supply a public key and identity that go into
     * the native hash object.
     */
    @Override
    public byte[] hash(AlgPolicy algPolicy, InputStream in, int blockLength) throws PkiException {

        CommonJniHash hashData;
        int algID;
        byte[] id, xPublicKey, data;
        byte[] buf;
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.hashAlgs.contains(policyType)) {
            throw new PkiException("11004006", "摘要操作失败 模块不支持此种操作 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        xPublicKey = null;
        id = null;
        // Without a param, SM3 policies hash plainly with null public key and identity; the cast
        // throws ClassCastException if the param is not an SM3Param.
        if (AlgConstant.sm2HashAlgs.contains(policyType)) {
            if (algPolicy.getParam() != null) {
                xPublicKey = ((SM3Param) algPolicy.getParam()).getPubKey();
                id = ((SM3Param) algPolicy.getParam()).getId();
            }

        }

        hashData = this.createHash(algID, xPublicKey, id);
        if (hashData == null) {
            throw new PkiException("11004006", "摘要操作失败" + "创建摘要对象失败 policyType =" + policyType);
        }

        try {
            buf = new byte[blockLength];
            int len;
            while ((len = in.read(buf)) > 0) {
                hashData.hashUpdate(buf, 0, len);
            }

            data = hashData.hashFinal();
            hashData.destroy();
            in.close();
        } catch (Exception e) {
            throw new PkiException("11004006", "摘要操作失败", e);
        }
        if (data == null) {
            throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
        }
        return data;
    }

    /**
     * @param algPolicy 摘要算法，SM3可带公钥和用户标识参数
     * @param data
     * @return byte[]
     * @throws PkiException
     */
    @Override
    public byte[] hash(AlgPolicy algPolicy, byte[] data) throws PkiException {

        CommonJniHash hashData;
        int algID;
        byte[] id, xPublicKey, hashResult;

        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.hashAlgs.contains(policyType)) {
            throw new PkiException("11004006", "摘要操作失败 模块不支持此种操作 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        xPublicKey = null;
        id = null;
        if (AlgConstant.sm2HashAlgs.contains(policyType)) {
            if (algPolicy.getParam() != null) {
                xPublicKey = ((SM3Param) algPolicy.getParam()).getPubKey();
                id = ((SM3Param) algPolicy.getParam()).getId();
            }
        }

        hashData = this.createHash(algID, xPublicKey, id);
        if (hashData == null) {
            throw new PkiException("11004006", "摘要操作失败" + "创建摘要对象失败 policyType =" + policyType);
        }
        hashResult = hashData.hash(data);
        hashData.destroy();
        if (hashResult == null) {
            throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
        }

        return hashResult;
    }

    public boolean importKeyPairToDevice(int Indx, int algID, byte[] pubKey, byte[] priKey) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.importKeyPairToDevice(hdev_, Indx, algID, pubKey, priKey);
    }

    public boolean importSymKeyToDevice(int Indx, byte[] key) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.importSymKeyToDevice(hdev_, Indx, key);
    }

    /**
     * Only HMac-SHA1, HMac-SHA256 and HMac-SM3 are accepted; the stream is read in readLength
     * chunks and closed after the final value is computed.
     */
    @Override
    public byte[] mac(AlgPolicy policy, byte[] key, InputStream dataInputStream, int readLength) throws PkiException {
        CommonJniHmac hmacData;
        byte[] inhmacKey, macData;
        int algID;

        String policyType = policy.getPolicyType();
        if (!(policyType.equals("HMac-SHA1") || policyType.equals("HMac-SHA256")
                || policyType.equals("HMac-SM3"))) {
            throw new PkiException("11004011", "Hmac消息摘要失败" + "不支持的算法类型,policyType =" + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        hmacData = null;
        inhmacKey = key;
        //创建CommonJniHmac对象
        hmacData = this.createHmac(algID, inhmacKey);
        if (hmacData == null) {
            throw new PkiException("11004011", "Hmac消息摘要失败" + "CommonJni.createHmac error! policyType =" + policyType);

        }
        try {
            byte[] buf = new byte[readLength];
            int len;
            while ((len = dataInputStream.read(buf)) > 0) {
                hmacData.hmacUpdate(buf, 0, len);
            }

            macData = hmacData.hmacFinal();
            hmacData.destroy();
            dataInputStream.close();
        } catch (Exception e) {
            throw new PkiException("11004011", "Hmac消息摘要失败 policyType =" + policyType, e);
        }
        if (macData == null) {
            throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
        }
        return macData;
    }

    /**
     * One-shot HMAC over data with the same three accepted algorithms.
     */
    @Override
    public byte[] mac(AlgPolicy policy, byte[] key, byte[] data) throws PkiException {
        CommonJniHmac hmacData;
        byte[] inhmacKey, macData;
        int algID;

        String policyType = policy.getPolicyType();
        if (!(policyType.equals("HMac-SHA1") || policyType.equals("HMac-SHA256")
                || policyType.equals("HMac-SM3"))) {
            throw new PkiException("11004011", "Hmac消息摘要失败" + "不支持的算法类型 policyType =" + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId(policyType);
        hmacData = null;
        inhmacKey = key;

        hmacData = this.createHmac(algID, inhmacKey);
        if (hmacData == null) {
            throw new PkiException("11004011", "Hmac消息摘要失败" + "CommonJni.createHmac error! policyType =" + policyType);

        }
        try {
            macData = hmacData.hmac(data);
            hmacData.destroy();
        } catch (Exception e) {
            throw new PkiException("11004011", "Hmac消息摘要失败 policyType =" + policyType, e);
        }
        if (macData == null) {
            throw new PkiException("11004006", "摘要操作失败 policyType =" + policyType);
        }
        return macData;
    }

    /**
     * Replaces hdev_ with the new handle and sets bOpened_ only when it is nonzero.
     */
    public boolean openDevice(int deviceType) {
        hdev_ = jnihost_.openDevice(deviceType);
        if (hdev_ == 0) {
            return false;
        }else {
            bOpened_ = true;
            return true;
        }
    }

    /**
     * The soft device is rejected; on other devices a false result is returned as is rather than
     * thrown.
     */
    @Override
    public boolean restoreAllKey(byte[] backData, byte[] backPasswd) throws PkiException {
        if(deviceType == CommonJni.SCF_DEVICE_SOFT){
            throw new PkiException("11002021", "恢复设备内所有密钥失败 模块不支持此种操作");
        }else{
            return restoreAllKeyToDevice(backData, backPasswd);
        }
    }
    public boolean restoreAllKeyToDevice(byte[] backData, byte[] backPasswd) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.restoreAllKeyToDevice(hdev_, backData, backPasswd);
    }

    /**
     * Restores one key pair to keyIndex from backup data protected by backPasswd.
     */
    public boolean restoreKeyPairToDevice(int keyIndex, byte[] backData, byte[] backPasswd) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.restoreKeyPairToDevice(hdev_, keyIndex, backData, backPasswd);
    }

    public boolean restoreSymKeyToDevice(int keyIndex, byte[] backData, byte[] backPasswd) {
        if (!bOpened_) {
            return false;
        }

        return jnihost_.restoreSymKeyToDevice(hdev_, keyIndex, backData, backPasswd);
    }

    /**
     * These SemV2 wrappers forward their byte arrays to the native host on this device and return
     * null when it is closed.
     */
    @Override
    public byte[] semV2Client2CalcDCS(byte[] InC1, byte[] InCredential) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemV2Client2CalcDCS(hdev_, InC1, InCredential);
    }

    @Override
    public byte[] semV2ClientG1(byte[] InC2, byte[] InCredential) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemV2ClientG1(hdev_, InC2, InCredential);
    }

    @Override
    public byte[] semV2ClientG2() {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemV2ClientG2(hdev_);
    }

    @Override
    public byte[] semV2ClientG3(byte[] InEH, byte[] InEmW) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemV2ClientG3(hdev_, InEH, InEmW);
    }

    @Override
    public byte[] semV2Server2CalcDSS(byte[] InC2, byte[] InCredential) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemV2Server2CalcDSS(hdev_, InC2, InCredential);
    }

    @Override
    public byte[] semV2ServerG4(byte[] InC1, byte[] InC2, byte[] InCredential) {
        if (!bOpened_) {
            return null;
        }

        return jnihost_.SemV2ServerG4(hdev_, InC1, InC2, InCredential);
    }

    /**
     * Sets a named native parameter without checking bOpened_; it acts on the host, not on hdev_.
     */
    public boolean setParam(String name, String value) {
        return jnihost_.setSCFParam(name, value);
    }

    /**
     * Hashes data and then signs the digest. The hash comes from a case-insensitive substring of
     * the policy, checked in the order SM3, SHA1, SHA256, SHA224, SHA384, SHA512. For example
     * "SM3WithSM2" hashes with SM3 and keeps the policy's param for the SM2 identity input, while
     * "SHA256WithRSA" hashes with SHA256 and drops the param.
     */
    @Override
    public byte[] signData(AlgPolicy algPolicy, byte[] data, BjcaKey key) throws PkiException {
        AlgPolicy digestPolicy;
        byte[] digest;

        if (algPolicy.getPolicyType().toUpperCase().contains("SM3")) {
            digestPolicy = new AlgPolicy("SM3", algPolicy.getParam());
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA1")) {
            digestPolicy = new AlgPolicy("SHA1");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA256")) {
            digestPolicy = new AlgPolicy("SHA256");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA224")) {
            digestPolicy = new AlgPolicy("SHA224");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA384")) {
            digestPolicy = new AlgPolicy("SHA384");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA512")) {
            digestPolicy = new AlgPolicy("SHA512");
        } else {
            throw new PkiException("不支持的算法类型");
        }
        digest = this.hash(digestPolicy, data);
        return this.signHashedData(algPolicy, digest, key);
    }

    /**
     * ED25519 signs the raw data rather than a digest; the native object is destroyed in the
     * finally block on every path that created it.
     */
    @Override
    public byte[] signDataED25519(AlgPolicy algPolicy, byte[] data, BjcaKey key) throws PkiException {
        CommonJniAsymKey asymKey = null;
        if (!algPolicy.getPolicyType().equals("ED25519") || !key.getKeyType().equals("ED25519_Private")) {
            throw new PkiException("11002009", "不支持的算法类型");
        }
        try {
            asymKey = createAsymObjectFromED25519PriKey(key.getKey());
            return asymKey.ED25519SignData(data);
        } finally {
            if(asymKey != null)
                asymKey.destroy();
        }

    }

    /**
     * @param algPolicy
     * @param data
     * @param key
     * @return byte[]
     * @throws PkiException
     * @Description: SM9非对称签名 原始数据进行签名
     */
    @Override
    public byte[] signDataSM9(AlgPolicy algPolicy, byte[] data, BjcaKeyPair key) throws PkiException {
        int algID, algID_SM3;
        byte[] signatureValue;
        String policyType = algPolicy.getPolicyType();
        BjcaKey signkey = key.getPrivateKey();
        BjcaKey verifykey = key.getPublicKey();
        if (!("SM3WithSM9".equals(policyType) && "SM9_Sign_Private".equals(signkey.getKeyType()) && "SM9_Sign_Public".equals(verifykey.getKeyType()))) {
            throw new PkiException("11004009", "签名操作失败 模块不支持此种操作 " + policyType);
        }

        algID = AlgConstant.convertAlgNameToJniId("SM9_Sign");
        algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");

        CommonJniAsymKey asymobj;
        asymobj = this.SM9CreateAsymObjectFromPriKey(algID, signkey.getKey());
        if (asymobj == null) {
            throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 SM9CreateAsymObjectFromPriKey error");

        }

        AlgPolicy sm9Algpolicy = new AlgPolicy("SM9_Sign");
        byte[][] sm9MasterKey = genKeyPairSM9Master(sm9Algpolicy);

        if (!asymobj.sm9SetMasterPublicKey(sm9MasterKey[0], verifykey.getKey())) {
            throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 sm9SetMasterPublicKey error");
        }

        // Data up to 1024 bytes is signed in one call; longer data goes through init, update and
        // final.
        if (data.length <= 1024) {

            signatureValue = asymobj.sm9SignData(algID_SM3, data);
        } else {
            if (!asymobj.sm9SignInit(algID_SM3)) {
                throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 sm9SignInit error");
            }

            //按1024字节分块签名
            int total = data.length;
            int count = total / 1024;
            int remainder = total % 1024;

            for (int pos = 0; pos < count; pos++) {
                if (!asymobj.sm9SignUpdate(data, pos * 1024, 1024)) {
                    throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 sm9SignUpdate error");
                }
            }

            if (remainder != 0) {
                if (!asymobj.sm9SignUpdate(data, count * 1024, remainder)) {
                    throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 sm9SignUpdate error");
                }
            }

            signatureValue = asymobj.sm9SignFinal();
            if (signatureValue == null) {
                throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 sm9SignFinal error");
            }
        }

        if (signatureValue == null) {
            throw new PkiException("11004009", "签名操作失败 " + policyType + "SGD_SM9 sm9SignData error");
        }

        asymobj.destroy();
        return signatureValue;
    }

    /**
     * Signs an existing digest; the hash id for the native call comes from the signature policy
     * through AlgConstant.convertSignAlgToHashAlgc. Raw keys are used on the soft device or with
     * key id -1, and device keys otherwise.
     */
    @Override
    public byte[] signHashedData(AlgPolicy algPolicy, byte[] data, BjcaKey key) throws PkiException {
        int keyID, HashAlgorithm;
        byte[] signatureKey, Signature;
        boolean perSignAlgs;
        String policyType, signAlg;
        CommonJniAsymKey asymKey;

        policyType = algPolicy.getPolicyType();
        if (!AlgConstant.signAlgs.contains(policyType)) {
            throw new PkiException("11004009", "签名操作失败 模块不支持此种操作 " + policyType);
        }

        keyID = key.getKeyID();
        signatureKey = key.getKey();

        signAlg = AlgConstant.convertSignAlgToHashAlgc(policyType);//签名算法对应的摘要算法
        HashAlgorithm = AlgConstant.convertAlgNameToJniId(signAlg);
        Signature = null;
        asymKey = null;
        if (deviceType == SCF_DEVICE_SOFT || keyID == -1) {
            byte[] tempKey = null;
            // RSA private keys are stored in P8 form and converted to P1 before the native object
            // is built; other keys pass unchanged.
            tempKey = AlgConstant.rsaSignAlgs.contains(policyType) ? KeyPairUtil.convertRsaP8PriKeyToP1(signatureKey) : signatureKey;
            asymKey = this.createAsymKeyFromPriKey(tempKey);
            if (asymKey == null) {
                throw new PkiException("11004009", "签名操作失败 创建签名对象失败" + " " + policyType);
            }
            Signature = asymKey.signHash(HashAlgorithm, data);
            asymKey.destroy();
        } else {
            // Any policy not containing "RSA" is treated as SM2 when the device key is opened by
            // index.
            perSignAlgs = !policyType.toUpperCase().contains("RSA");
            int algID = AlgConstant.convertAlgNameToJniId(perSignAlgs ? "SM2" : "RSA");

            if (keyID > 0 && !ByteArrayUtil.isEmpty(signatureKey)) {
                // 加密设备通过私钥密态的签名
                Signature = this.cipherPrivateKeySignHash(HashAlgorithm, signatureKey, data);
            } else {
                asymKey = this.createAsymKeyFromKeyIndex(algID, keyID);
                if (asymKey == null) {
                    throw new PkiException("11003009", "签名操作失败 创建签名对象失败" + " " + policyType);
                }
                Signature = asymKey.signHash(HashAlgorithm, data);
                asymKey.destroy();
            }
        }
        if (Signature == null) {
            throw new PkiException("11004009", "签名操作失败 " + policyType);
        }
        return Signature;
    }

    /**
     * Second step of the initiator side. exchangeData must be the map returned by
     * sm9ExchangeKeyInitiatorRequest, since its native objects carry the state from that step. It
     * returns {SA, SKA} and destroys both objects, so the map cannot be used again.
     */
    @Override
    public byte[][] sm9ExchangeKeyInitiatorComputeKey(BjcaKeyPair userA, BjcaKey userB, int keybyteLength, byte[] rB, byte[] sB, Map exchangeData) throws PkiException {

        BjcaKey deckey = userA.getPrivateKey();
        BjcaKey enckey = userA.getPublicKey();
        BjcaKey userPubKey = userB;
        if (!("SM9_Exchange_Private".equals(deckey.getKeyType()) && "SM9_Exchange_Public".equals(enckey.getKeyType()) && "SM9_Exchange_Public".equals(userPubKey.getKeyType()) && exchangeData != null)) {
            throw new PkiException("11004015", "SM9密钥协商失败 模块不支持此种操作");
        }

        int algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");
        CommonJniAsymKey commonJniAsymKey = (CommonJniAsymKey) exchangeData.get("userAExchangeKey");
        if (commonJniAsymKey == null) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 SM9CreateAsymObjectFromPriKey error");
        }
        CommonJniSM9Data sm9DataA = (CommonJniSM9Data) exchangeData.get("userASM9Data");
        if (sm9DataA == null) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 sm9ExchangeKeyInitiatorRequest error");
        }
        // rB and sB are the first two elements of the responder's result; the key length was fixed
        // when the request was made.
        if (!sm9DataA.sm9ExchangeKeyInitiatorComputeKey(algID_SM3, userPubKey.getKey(), rB, sB)) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 sm9ExchangeKeyInitiatorComputeKey error");
        }
        byte[] SA = sm9DataA.getSA();
        byte[] SKA = sm9DataA.getSKA();

        byte[][] result = new byte[2][];
        result[0] = SA;
        result[1] = SKA;

        sm9DataA.destroy();
        commonJniAsymKey.destroy();

        return result;


    }

    /**
     * First step of the initiator side. It sets up user A's SM9 exchange object and starts the
     * request toward user B's identity. The returned map holds two live native objects under
     * "userASM9Data" and "userAExchangeKey", and they stay allocated until
     * sm9ExchangeKeyInitiatorComputeKey destroys them.
     */
    @Override
    public Map sm9ExchangeKeyInitiatorRequest(BjcaKeyPair userA, BjcaKey userB, int keybyteLength) throws PkiException {

        BjcaKey deckey = userA.getPrivateKey();
        BjcaKey enckey = userA.getPublicKey();
        BjcaKey userPubKey = userB;
        if (!("SM9_Exchange_Private".equals(deckey.getKeyType()) && "SM9_Exchange_Public".equals(enckey.getKeyType()) && "SM9_Exchange_Public".equals(userPubKey.getKeyType()))) {
            throw new PkiException("11004015", "SM9密钥协商失败 模块不支持此种操作");

        }
        int algID = AlgConstant.convertAlgNameToJniId("SM9_Exchange");
        CommonJniAsymKey commonJniAsymKey = this.SM9CreateAsymObjectFromPriKey(algID, deckey.getKey());
        if (commonJniAsymKey == null) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 SM9CreateAsymObjectFromPriKey error");

        }
        AlgPolicy sm9Algpolicy = new AlgPolicy("SM9_Exchange");
        byte[][] sm9MasterKey = genKeyPairSM9Master(sm9Algpolicy);

        if (!commonJniAsymKey.sm9SetMasterPublicKey(sm9MasterKey[0], enckey.getKey())) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 sm9SetMasterPublicKey error");
        }
        CommonJniSM9Data userASM9Data = commonJniAsymKey.sm9ExchangeKeyInitiatorRequest(userPubKey.getKey(), keybyteLength);
        if (userASM9Data == null) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 sm9ExchangeKeyInitiatorRequest error");
        }
        Map<String, Object> userAExchangeData = new HashMap();
        userAExchangeData.put("userASM9Data", userASM9Data);
        userAExchangeData.put("userAExchangeKey", commonJniAsymKey);
        return userAExchangeData;
    }

    /**
     * Responder side in one call; rA comes from the initiator's request data. It returns {RB, SB,
     * S2, SKB}, where RB and SB go back to the initiator and SKB is the agreed key of
     * keybyteLength bytes.
     */
    @Override
    public byte[][] sm9ExchangeKeyResponder(BjcaKeyPair userB, BjcaKey userA, int keybyteLength, byte[] rA) throws PkiException {
        BjcaKey deckey = userB.getPrivateKey();
        BjcaKey enckey = userB.getPublicKey();
        BjcaKey userPubKey = userA;
        if (!("SM9_Exchange_Private".equals(deckey.getKeyType()) && "SM9_Exchange_Public".equals(enckey.getKeyType()) && "SM9_Exchange_Public".equals(userPubKey.getKeyType()))) {
            throw new PkiException("11004015", "SM9密钥协商失败 模块不支持此种操作");
        }

        int algID = AlgConstant.convertAlgNameToJniId("SM9_Exchange");

        int algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");

        CommonJniAsymKey commonJniAsymKey = this.SM9CreateAsymObjectFromPriKey(algID, deckey.getKey());
        if (commonJniAsymKey == null) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 SM9CreateAsymObjectFromPriKey error");
        }
        AlgPolicy sm9Algpolicy = new AlgPolicy("SM9_Exchange");
        byte[][] sm9MasterKey = genKeyPairSM9Master(sm9Algpolicy);

        if (!commonJniAsymKey.sm9SetMasterPublicKey(sm9MasterKey[0], enckey.getKey())) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 sm9SetMasterPublicKey error");
        }
        CommonJniSM9Data sm9DataB = commonJniAsymKey.sm9ExchangeKeyResponder(algID_SM3, userPubKey.getKey(), rA, keybyteLength);
        if (sm9DataB == null) {
            throw new PkiException("11004015", "SM9密钥协商失败 SGD_SM9 sm9ExchangeKeyResponder error");
        }
        byte[] RB = sm9DataB.getRB();
        byte[] SB = sm9DataB.getSB();
        byte[] S2 = sm9DataB.getS2();
        byte[] SKB = sm9DataB.getSKB();

        byte[][] result = new byte[4][];
        result[0] = RB;
        result[1] = SB;
        result[2] = S2;
        result[3] = SKB;

        sm9DataB.destroy();
        commonJniAsymKey.destroy();

        return result;


    }

    /**
     * Recovers a keybyteLength-byte key from the wrapped value c that sm9WrapKey produced as
     * element 0 for this identity.
     */
    @Override
    public byte[] sm9UnWrapKey(BjcaKeyPair userB, int keybyteLength, byte[] c) throws PkiException {
        BjcaKey deckey = userB.getPrivateKey();
        BjcaKey enckey = userB.getPublicKey();
        if (!("SM9_Encrypt_Private".equals(deckey.getKeyType()) && "SM9_Encrypt_Public".equals(enckey.getKeyType()))) {
            throw new PkiException("11004014", "SM9密钥解封失败 模块不支持此种操作");
        }

        int algID = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
        int algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");

        CommonJniAsymKey commonJniAsymKey = this.SM9CreateAsymObjectFromPriKey(algID, deckey.getKey());
        if (commonJniAsymKey == null) {
            throw new PkiException("11004014", "SM9密钥解封失败 SGD_SM9 SM9CreateAsymObjectFromPriKey error");
        }
        AlgPolicy sm9Algpolicy = new AlgPolicy("SM9_Encrypt");
        byte[][] sm9MasterKey = genKeyPairSM9Master(sm9Algpolicy);

        if (!commonJniAsymKey.sm9SetMasterPublicKey(sm9MasterKey[0], enckey.getKey())) {
            throw new PkiException("11004014", "SM9密钥解封失败 SGD_SM9 sm9SetMasterPublicKey error");
        }
        byte[] sm9DataKey = commonJniAsymKey.sm9UnWrapKey(algID_SM3, c, keybyteLength);
        if (sm9DataKey == null) {
            throw new PkiException("11004014", "SM9密钥解封失败 SGD_SM9 sm9UnWrapKey error");

        }
        commonJniAsymKey.destroy();

        return sm9DataKey;


    }

    /**
     * Wraps a fresh key for the identity in userA and returns {C, key}: C goes to the identity
     * holder for sm9UnWrapKey, and the key stays with the caller.
     */
    @Override
    public byte[][] sm9WrapKey(BjcaKey userA, int keybyteLength) throws PkiException {
        BjcaKey enckey = userA;
        if (!"SM9_Encrypt_Public".equals(enckey.getKeyType())) {
            throw new PkiException("11004013", "SM9密钥封装失败 模块不支持此种操作");
        }

        byte[] enckeyData = enckey.getKey();
        int algID = AlgConstant.convertAlgNameToJniId("SM9_Encrypt");
        int algID_SM3 = AlgConstant.convertAlgNameToJniId("SM3");

        CommonJniAsymKey commonJniAsymKey = this.SM9CreateAsymObjectFromAlgorithm(algID);
        if (commonJniAsymKey == null) {
            throw new PkiException("11004013", "SM9密钥封装失败 SGD_SM9 SM9CreateAsymObjectFromAlgorithm error");
        }
        AlgPolicy sm9Algpolicy = new AlgPolicy("SM9_Encrypt");
        byte[][] sm9MasterKey = genKeyPairSM9Master(sm9Algpolicy);

        if (!commonJniAsymKey.sm9SetMasterPublicKey(sm9MasterKey[0], enckeyData)) {
            throw new PkiException("11004013", "SM9密钥封装失败 SGD_SM9 sm9SetMasterPublicKey error");
        }
        CommonJniSM9Data sm9Data = commonJniAsymKey.sm9WrapKey(algID_SM3, enckeyData, keybyteLength);
        if (sm9Data == null) {
            throw new PkiException("11004013", "SM9密钥封装失败 SGD_SM9 sm9WrapKey error");
        }
        byte[] sm9DataC = sm9Data.getKey();
        byte[] sm9DataKey = sm9Data.getWrapKey();

        byte[][] result = new byte[2][];
        result[0] = sm9DataC;
        result[1] = sm9DataKey;
        sm9Data.destroy();


        commonJniAsymKey.destroy();

        return result;


    }

    /**
     * Mirror of signData: the same ordered substring match picks the digest algorithm, and the
     * digest is checked by verifySignHashedData.
     */
    @Override
    public boolean verifySignData(AlgPolicy algPolicy, byte[] plainData, byte[] signData, BjcaKey key) throws PkiException {
        AlgPolicy digestPolicy;
        byte[] digest;
        if (algPolicy.getPolicyType().toUpperCase().contains("SM3")) {
            digestPolicy = new AlgPolicy("SM3", algPolicy.getParam());
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA1")) {
            digestPolicy = new AlgPolicy("SHA1");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA256")) {
            digestPolicy = new AlgPolicy("SHA256");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA224")) {
            digestPolicy = new AlgPolicy("SHA224");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA384")) {
            digestPolicy = new AlgPolicy("SHA384");
        } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA512")) {
            digestPolicy = new AlgPolicy("SHA512");
        } else {
            throw new PkiException("不支持的算法类型");
        }
        digest = this.hash(digestPolicy, plainData);
        return this.verifySignHashedData(algPolicy, digest, signData, key);
    }

    /**
     * Verifies an ED25519 signature over the raw data with a public key of type ED25519_Public,
     * destroying the native object in the finally block.
     */
    @Override
    public boolean verifySignedDataED25519(AlgPolicy algPolicy, byte[] plainData, byte[] signData, BjcaKey key) throws PkiException {
        CommonJniAsymKey asymKey = null;
        if (!algPolicy.getPolicyType().equals("ED25519") || !key.getKeyType().equals("ED25519_Public")) {
            throw new PkiException("11002009", "不支持的算法类型");
        }
        try {
            asymKey = createAsymObjectFromED25519PubKey(key.getKey());
            return asymKey.ED25519VerifySignedData(plainData, signData);
        } finally {
            if(asymKey != null)
                asymKey.destroy();
        }

    }

    /**
     * Verifies with the cached SM9_Sign master public key and the signer's identity; no private
     * key is involved. Data over 1024 bytes is checked in the same chunks as signDataSM9, and
     * there a failed final check throws instead of returning false.
     */
    @Override
    public boolean verifySignDataSM9(AlgPolicy algPolicy, byte[] orgData, byte[] signData, BjcaKey key) throws PkiException {
        int algID;
        boolean bRetVal;
        String policyType = algPolicy.getPolicyType();
        BjcaKey verifykey = key;
        if (!("SM3WithSM9".equals(policyType) && "SM9_Sign_Public".equals(verifykey.getKeyType()))) {
            throw new PkiException("11004010", "验证签名操作失败 模块不支持此种操作 " + policyType);
        }
        algID = AlgConstant.convertAlgNameToJniId("SM9_Sign");
        CommonJniAsymKey asymobj;

        asymobj = this.SM9CreateAsymObjectFromAlgorithm(algID);
        if (asymobj == null) {
            throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 SM9CreateAsymObjectFromAlgorithm error");
        }
        AlgPolicy sm9Algpolicy = new AlgPolicy("SM9_Sign");
        int sm9HashAlgType = AlgConstant.convertAlgNameToJniId("SM3");

        byte[][] sm9MasterKey = genKeyPairSM9Master(sm9Algpolicy);


        if (!asymobj.sm9SetMasterPublicKey(sm9MasterKey[0], verifykey.getKey())) {
            throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 sm9SetMasterPublicKey error");
        }

        if (orgData.length <= 1024) {
            bRetVal = asymobj.sm9VerifySignData(sm9HashAlgType, orgData, signData);
        } else {
            if (!asymobj.sm9VerifyInit(sm9HashAlgType)) {
                throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 sm9VerifyInit error");
            }
            //按1024字节分块验签
            int total = orgData.length;
            int count = total / 1024;
            int remainder = total % 1024;

            for (int pos = 0; pos < count; pos++) {
                if (!asymobj.sm9VerifyUpdate(orgData, pos * 1024, 1024)) {
                    throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 sm9VerifyUpdate error");
                }
            }

            if (remainder != 0) {
                if (!asymobj.sm9VerifyUpdate(orgData, count * 1024, remainder)) {
                    throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 sm9VerifyUpdate error");
                }
            }
            bRetVal = asymobj.sm9VerifyFinal(signData);
            if (!bRetVal) {
                throw new PkiException("11004010", "验证签名操作失败 " + policyType + "SGD_SM9 sm9VerifyFinal error");
            }
        }

        asymobj.destroy();
        return bRetVal;
    }

    /**
     * Verifies a signature over an existing digest. The raw-key path converts RSA public keys to
     * P1 and SM2 public keys through KeyPairUtil.getDerPublickey. The device path opens the pair
     * at keyID as RSA or SM2 depending on whether the policy name contains "RSA".
     */
    @Override
    public boolean verifySignHashedData(AlgPolicy algPolicy, byte[] orgData, byte[] signData, BjcaKey key) throws PkiException {
        boolean bVerified;
        int keyID, HashAlgorithm;
        byte[] verifyKey, outSignData;
        String policyType, signAlg;
        CommonJniAsymKey asymKey;


        policyType = algPolicy.getPolicyType();
        if (!AlgConstant.signAlgs.contains(policyType)) {
            throw new PkiException("11004010", "验证签名操作失败 模块不支持此种操作 " + policyType);
        }
        keyID = key.getKeyID();
        verifyKey = key.getKey();
        signAlg = AlgConstant.convertSignAlgToHashAlgc(policyType);
        HashAlgorithm = AlgConstant.convertAlgNameToJniId(signAlg);
        bVerified = false;
        outSignData = null;
        asymKey = null;
        if (deviceType == SCF_DEVICE_SOFT || keyID == -1) {

            if (AlgConstant.rsaSignAlgs.contains(policyType)) {
                verifyKey = KeyPairUtil.convertRsaP8PubKeyToP1(verifyKey);
            }
            asymKey = this.createAsymKeyFromPubKey(AlgConstant.sm2SignAlgs.contains(policyType) ? KeyPairUtil.getDerPublickey(verifyKey) : verifyKey);
            if (asymKey == null) {
                throw new PkiException("11002010", "验证签名操作失败 创建签名对象失败 " + policyType);
            }
            outSignData = signData;
        } else {
            // 加密设备的密钥索引验签
            asymKey = this.createAsymKeyFromKeyIndex(AlgConstant.convertAlgNameToJniId(policyType.toUpperCase().contains("RSA") ? "RSA" : "SM2"), keyID);
            if (asymKey == null) {
                throw new PkiException("11003010", "验证签名操作失败 创建签名对象失败 " + policyType);
            }
            outSignData = signData;
        }
        // The result of verifySignedHash is returned directly, so a mismatching signature gives
        // false rather than an exception.
        bVerified = asymKey.verifySignedHash(HashAlgorithm, orgData, outSignData);
        asymKey.destroy();
        return bVerified;
    }
}
