/*
 * Provides cryptographic operations in software: symmetric and SM2 encryption, hashing, HMAC, RSA
 * and SM2 signing and verification, key generation, and arithmetic on sm2p256v1 points and
 * scalars. Public methods check the policy type against AlgConstant lists, then hand the work to
 * private doCipher or genKeyPair helpers, to JCE objects from a provider looked up by name, or to
 * Bouncy Castle SM2, SM3 and HMac classes, wrapping failures in PkiException. The
 * collaborative-signature and semV2 methods build on the shared curve fields and the bigIntegerMod
 * helpers. SM9, FPE, key backup and restore, and ED25519 signing and verifying throw at once.
 * Callers must obtain the instance from getInstance, because that call registers the provider that
 * every named-provider lookup here depends on.
 */
package cn.org.bjca.gaia.assemb.base;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.ByteArrayUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import cn.org.bjca.gaia.assemb.util.Sm2Util;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import cn.org.bjca.gaia.assemb.util.SM2Signer;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jcajce.spec.AEADParameterSpec;
import cn.org.bjca.gaia.jce.provider.BJCAJEProvider;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Singleton. The constructor is private, so getInstance is the only way to get an object. The
 * curve fields are final and read-only, and no other instance state exists, so one object can
 * serve concurrent callers without extra locking.
 */
public class JeProvider implements GaiaProvider {

    /**
     * Volatile, so the double-checked locking in getInstance hands threads that read it without
     * the lock a fully constructed object, curve fields included.
     */
    private static volatile JeProvider jeProvider = null;

    private JeProvider(){

    }

    /**
     * Domain parameters of the named curve sm2p256v1, looked up once per instance. The order, base
     * point and curve fields below are derived from it, and Java runs field initialisers in
     * textual order, so this field must stay above them.
     */
    private final X9ECParameters x9ECParameters = ECNamedCurveTable.getByName("sm2p256v1");
    /**
     * Group order n. It is the modulus for the collaborative-signature and semV2 scalar arithmetic
     * and the default upper bound of generateRangeRandom.
     */
    private final BigInteger x9N = x9ECParameters.getN();
    /**
     * Base point G. The point methods use it in place of any operand that ByteArrayUtil.isEmpty
     * reports as empty.
     */
    private final ECPoint x9G = x9ECParameters.getG();
    /**
     * Curve used to decode the encoded points passed to the point methods. A byte string that is
     * not a valid point encoding makes decodePoint throw, and the point methods do not wrap that
     * exception.
     */
    private final ECCurve curve = x9ECParameters.getCurve();

    /**
     * Wraps a precomputed hash in a DER DigestInfo whose AlgorithmIdentifier has an explicit NULL
     * parameter, the structure a PKCS#1 v1.5 RSA signature carries. signHashedData and
     * verifySignHashedData pass the result to a Signature obtained under the plain name RSA, so
     * callers of those methods supply only the digest.
     */
    public static byte[] derEncode(ASN1ObjectIdentifier objectIdentifier, byte[] hashData) throws IOException {
        AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(objectIdentifier, DERNull.INSTANCE);
        DigestInfo digestInfo = new DigestInfo(algorithmIdentifier, hashData);
        // The DER form fixes a single byte encoding for each OID and hash pair, so signer and
        // verifier produce identical input.
        return digestInfo.getEncoded("DER");
    }

    /**
     * 流式加解密
     */
    private boolean doCipher(AlgPolicy policy, BjcaKey key, boolean encrypt, InputStream in, OutputStream out, int bufferSize) throws PkiException {
        // Always returns true when it returns. Every failure, including the missing-IV check
        // below, leaves through the catch as a PkiException with the generic stream message.
        boolean rv = true;
        String algorithm = policy.getPolicyType();
        try {
            int mode;
            if (encrypt) {
                mode = Cipher.ENCRYPT_MODE;
            } else {
                mode = Cipher.DECRYPT_MODE;
            }
            // The provider name must match the one getInstance registers. A lookup before that
            // registration fails with NoSuchProviderException, which the catch wraps.
            Cipher ciphereEngine = Cipher.getInstance(algorithm, "BJCAJE");
            // Modes listed in checkPolicyTypeIv need an IV. For those modes a null parameter is
            // rejected, and the cast assumes the caller supplied an IVParam; any other type fails
            // with ClassCastException, which is also wrapped.
            if (checkPolicyTypeIv(algorithm)) {
                if (policy.getParam() == null) {
                    // This is thrown inside the try, so the catch below wraps it again as the
                    // cause of the generic stream failure.
                    throw new PkiException("policyType= " + algorithm + " ,IVParam参数为空");
                }
                IVParam algParam1 = (IVParam) policy.getParam();
                IvParameterSpec iv = new IvParameterSpec(algParam1.getIv());
                ciphereEngine.init(mode, KeyPairUtil.convertKey(key), iv);
            } else {
                ciphereEngine.init(mode, KeyPairUtil.convertKey(key));
            }
            // CipherInputStream runs the cipher as bytes are read and finishes it at end of input,
            // so padding is added or removed without a separate doFinal call.
            CipherInputStream cipherInputStream = new CipherInputStream(in, ciphereEngine);
            // bufferSize sets the chunk size and must be positive. A negative size throws
            // NegativeArraySizeException, which is wrapped. Unlike hash, this method substitutes
            // no default size.
            byte[] buffer = new byte[bufferSize];
            int len = -1;
            // read returns −1 only at end of input. A chunk can be shorter than the buffer, so
            // only len bytes are written each time.
            while ((len = cipherInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All three streams are closed here only when processing succeeds. When an exception
            // occurs they are left for the caller to close.
            in.close();
            cipherInputStream.close();
            out.close();
        } catch (Exception e) {
            throw new PkiException("流方式加解密失败！", e);
        }
        return rv;
    }

    /**
     * 流式加解密
     */
    private boolean doCipher(AlgPolicy policy, BjcaKey key, boolean encrypt, InputStream in, OutputStream out, int bufferSize, int nonceSize, byte[] aad, int macTagSize) throws PkiException {
        // Behaves like the stream overload above, except for GCM and CCM policies. For those, the
        // cipher is initialised with an AEADParameterSpec built from the first nonceSize IV bytes,
        // the given aad and the tag length, instead of a plain IV.
        boolean rv = true;
        String algorithm = policy.getPolicyType();
        try {
            int mode;
            if (encrypt) {
                mode = Cipher.ENCRYPT_MODE;
            } else {
                mode = Cipher.DECRYPT_MODE;
            }
            Cipher ciphereEngine = Cipher.getInstance(algorithm, "BJCAJE");
            if (checkPolicyTypeIv(algorithm)) {
                if (policy.getParam() == null) {
                    throw new PkiException("policyType= " + algorithm + " ,IVParam参数为空");
                }
                IVParam algParam1 = (IVParam) policy.getParam();
                // Both are substring tests, so any policy name containing GCM or CCM takes the
                // AEAD path. Other IV modes ignore nonceSize, aad and macTagSize.
                if (algorithm.contains("GCM") || algorithm.contains("CCM")) {
                    // Keeps only the first nonceSize IV bytes. For example, a 16-byte IV with
                    // nonceSize 12 keeps bytes 0 to 11. An IV shorter than nonceSize makes
                    // arraycopy throw, and the catch wraps it.
                    byte[] final_iv = new byte[nonceSize];
                    System.arraycopy(algParam1.getIv(), 0, final_iv, 0, nonceSize);
                    // macTagSize is counted in bytes but AEADParameterSpec takes bits, so a size
                    // of 16 becomes a 128-bit tag.
                    AEADParameterSpec param_gcb = new AEADParameterSpec(final_iv, macTagSize * 8, aad);
                    ciphereEngine.init(mode, KeyPairUtil.convertKey(key), param_gcb);
                } else {
                    IvParameterSpec iv = new IvParameterSpec(algParam1.getIv());
                    ciphereEngine.init(mode, KeyPairUtil.convertKey(key), iv);
                }
            } else {
                ciphereEngine.init(mode, KeyPairUtil.convertKey(key));
            }
            CipherInputStream cipherInputStream = new CipherInputStream(in, ciphereEngine);
            byte[] buffer = new byte[bufferSize];
            int len = -1;
            while ((len = cipherInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            cipherInputStream.close();
            out.close();
        } catch (Exception e) {
            throw new PkiException("流方式加解密失败！", e);
        }
        return rv;
    }

    /**
     * Returns the whole transformed array in one call. SM2 is handled directly by a Bouncy Castle
     * SM2Engine. Every other policy type is treated as a Cipher transformation name. Checked
     * exceptions propagate unwrapped, and the public encrypt and decrypt methods wrap them.
     */
    private byte[] doCipher(AlgPolicy algPolicy, BjcaKey bjcaKey, boolean encrypt, byte[] data) throws PkiException, InvalidCipherTextException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        String policyType = algPolicy.getPolicyType();
        // Only the Cipher branch uses the mode; it is reassigned there, and the SM2 branch ignores
        // it.
        int mode = Cipher.ENCRYPT_MODE;
        if ("SM2".equals(policyType)) {
            // C1C3C2 fixes the ciphertext layout as ephemeral point, then hash, then encrypted
            // data. The opposite end must use the same order, or decryption fails.
            SM2Engine sm2Engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            // The key's class decides whether this branch can run. Encryption casts to a public EC
            // key and decryption to a private one, so passing the wrong half throws
            // ClassCastException.
            Key convKey = KeyPairUtil.convertKey(bjcaKey);
            if (encrypt) {
                // 公钥加密
                BCECPublicKey bjcaECPublic = (BCECPublicKey) convKey;
                // The public point is combined with the domain parameters held by KeyPairUtil to
                // form the engine's key.
                ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(bjcaECPublic.getQ(), KeyPairUtil.ecDomainParameters);
                // Encryption needs fresh randomness for the ephemeral point, hence the
                // SecureRandom. As a result, the same plaintext gives a different ciphertext on
                // every call.
                sm2Engine.init(true, new ParametersWithRandom(ecPublicKeyParameters, new SecureRandom()));
            } else {
                // 私钥解密
                BCECPrivateKey privKey = (BCECPrivateKey) convKey;
                ECPrivateKeyParameters ecPrivParam = new ECPrivateKeyParameters(privKey.getD(), KeyPairUtil.ecDomainParameters);
                sm2Engine.init(false, ecPrivParam);
            }
            // Sm2Util.processBlockDer runs the initialised engine in the chosen direction and
            // produces the bytes returned here.
            result = Sm2Util.processBlockDer(sm2Engine, encrypt, data);
        } else {
            Cipher ciphereEngine = Cipher.getInstance(policyType, "BJCAJE");
            if (encrypt) {
                mode = Cipher.ENCRYPT_MODE;
            } else {
                mode = Cipher.DECRYPT_MODE;
            }
            // In this overload, every IV mode, GCM and CCM included, receives a plain
            // IvParameterSpec built from the full IV.
            if (checkPolicyTypeIv(policyType)) {
                IVParam ivParam = (IVParam) algPolicy.getParam();
                if (ivParam == null) {
                    throw new PkiException("IVParam参数为空");
                }
                IvParameterSpec iv = new IvParameterSpec(((IVParam) algPolicy.getParam()).getIv());
                ciphereEngine.init(mode, KeyPairUtil.convertKey(bjcaKey), iv);
            } else {
                ciphereEngine.init(mode, KeyPairUtil.convertKey(bjcaKey));
            }
            // doFinal processes all of data at once, padding included, so the whole input must fit
            // in memory.
            result = ciphereEngine.doFinal(data);
        }
        // A null result becomes a PkiException, so the callers above never return null.
        if (result != null) {
            return result;
        } else {
            throw new PkiException("运算结果为空");
        }
    }

    /**
     * Same as the overload above for SM2 and for modes that need no IV. GCM and CCM get an
     * AEADParameterSpec with the first nonceSize IV bytes, aad, and macTagLen × 8 tag bits. For
     * example, macTagLen 16 gives a 128-bit tag.
     */
    private byte[] doCipher(AlgPolicy algPolicy, BjcaKey bjcaKey, boolean encrypt, byte[] data, int nonceSize, byte[] aad, int macTagLen) throws PkiException, InvalidCipherTextException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        String policyType = algPolicy.getPolicyType();
        int mode = Cipher.ENCRYPT_MODE;
        if ("SM2".equals(policyType)) {
            SM2Engine sm2Engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            Key convKey = KeyPairUtil.convertKey(bjcaKey);
            if (encrypt) {
                // 公钥加密
                BCECPublicKey bjcaECPublic = (BCECPublicKey) convKey;
                ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(bjcaECPublic.getQ(), KeyPairUtil.ecDomainParameters);
                sm2Engine.init(true, new ParametersWithRandom(ecPublicKeyParameters, new SecureRandom()));
            } else {
                // 私钥解密
                BCECPrivateKey privKey = (BCECPrivateKey) convKey;
                ECPrivateKeyParameters ecPrivParam = new ECPrivateKeyParameters(privKey.getD(), KeyPairUtil.ecDomainParameters);
                sm2Engine.init(false, ecPrivParam);
            }
            result = Sm2Util.processBlockDer(sm2Engine, encrypt, data);
        } else {
            Cipher ciphereEngine = Cipher.getInstance(policyType, "BJCAJE");
            if (encrypt) {
                mode = Cipher.ENCRYPT_MODE;
            } else {
                mode = Cipher.DECRYPT_MODE;
            }
            if (checkPolicyTypeIv(policyType)) {
                IVParam parameter = (IVParam) algPolicy.getParam();
                if (parameter == null) {
                    throw new PkiException("IVParam参数为空");
                }
                // A substring match, as in the stream form, so any policy name containing GCM or
                // CCM takes this path.
                if (policyType.contains("GCM") || policyType.contains("CCM")) {
                    byte[] final_iv = new byte[nonceSize];
                    // An IV shorter than nonceSize makes arraycopy throw
                    // IndexOutOfBoundsException, which reaches the public caller and is wrapped
                    // there.
                    System.arraycopy(parameter.getIv(), 0, final_iv, 0, nonceSize);
                    AEADParameterSpec param_gcb = new AEADParameterSpec(final_iv, macTagLen * 8, aad);
                    ciphereEngine.init(mode, KeyPairUtil.convertKey(bjcaKey), param_gcb);
                } else {
                    IvParameterSpec iv = new IvParameterSpec(parameter.getIv());
                    ciphereEngine.init(mode, KeyPairUtil.convertKey(bjcaKey), iv);
                }
            } else {
                ciphereEngine.init(mode, KeyPairUtil.convertKey(bjcaKey));
            }
            result = ciphereEngine.doFinal(data);
        }
        if (result != null) {
            return result;
        } else {
            throw new PkiException("运算结果为空");
        }
    }

    /**
     * Returns the public encoding in slot 0 and the private encoding in slot 1. For RSA and
     * ED25519 these are the provider's getEncoded forms. SM2 returns a raw uncompressed point and
     * the bare private scalar. Any other name, and any generation error, becomes a PkiException.
     */
    private byte[][] genKeyPair(String algExp, int kle) throws PkiException {
        byte[][] keys = new byte[2][];
        if ("RSA".equals(algExp) || "ED25519".equals(algExp)) {
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(algExp, "BJCAJE");
                // kle is passed to initialize as the key size, an algorithm-specific measure such
                // as the RSA modulus length in bits. A size the provider rejects makes initialize
                // throw, and the catch wraps it.
                kpg.initialize(kle);
                KeyPair kp = kpg.generateKeyPair();
                byte[] pub = kp.getPublic().getEncoded();
                byte[] pri = kp.getPrivate().getEncoded();
                keys[0] = pub;
                keys[1] = pri;
                return keys;
            } catch (Exception e) {
                throw new PkiException("11001002", "产生非对称密钥对失败", e);
            }
        } else if ("SM2".equals(algExp)) {
            try {
                // SM2 keys are EC keys on this fixed named curve, so kle plays no part in this
                // branch.
                ECGenParameterSpec ecSpec = new ECGenParameterSpec("sm2p256v1");
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "BJCAJE");
                kpg.initialize(ecSpec, new SecureRandom());
                KeyPair kp = kpg.generateKeyPair();
                BCECPublicKey pub = (BCECPublicKey) kp.getPublic();
                // The casts expect Bouncy Castle EC key classes from the provider, because the
                // encoding below reads Q and D from them.
                BCECPrivateKey pri = (BCECPrivateKey) kp.getPrivate();
                // 未压缩点编码 04||X||Y，坐标不足 32 字节时左补 0
                byte[] bytAppend = new byte[]{(byte) 0x04};
                // The layout is 04, then X in bytes 1 to 32, then Y in bytes 33 to 64. Copying to
                // offset 33 − x.length right-aligns a short coordinate. For example, a 31-byte X
                // starts at offset 2, leaving byte 1 zero.
                byte[] encode = new byte[65];
                // asUnsignedByteArray drops leading zero bytes. The private scalar is returned
                // without padding, so it is shorter than 32 bytes whenever its top byte is zero.
                byte[] d = BigIntegers.asUnsignedByteArray(pri.getD());
                byte[] x = BigIntegers.asUnsignedByteArray(pub.getQ().getXCoord().toBigInteger());
                byte[] y = BigIntegers.asUnsignedByteArray(pub.getQ().getYCoord().toBigInteger());

                System.arraycopy(bytAppend, 0, encode, 0, bytAppend.length);
                System.arraycopy(x, 0, encode, 33 - x.length, x.length);
                System.arraycopy(y, 0, encode, 65 - y.length, y.length);

                keys[0] = encode;
                keys[1] = d;
                return keys;
            } catch (Exception e) {
                throw new PkiException("11001002", "产生非对称密钥对失败", e);
            }
        } else {
            throw new PkiException("11001002", "产生非对称密钥对失败 模块不支持此种操作 " + algExp);
        }
    }

    /**
     * Double-checked locking. The outer test skips the lock once the object exists. The inner test
     * stops two threads that both saw null from each creating an object and adding the provider.
     * Registration happens only on the first call, and it must happen before any named-provider
     * lookup in this class.
     */
    public static JeProvider getInstance() {
        if (jeProvider == null) {
            synchronized (JeProvider.class) {
                if (jeProvider == null) {
                    jeProvider = new JeProvider();
                    // Every lookup here names the provider explicitly, so its position in the
                    // provider list does not affect these calls.
                    Security.addProvider(new BJCAJEProvider());
                }
            }
        }
        return jeProvider;
    }

    /**
     * Decodes each operand on the curve, using G for an empty one, adds them and returns the
     * 65-byte uncompressed encoding. For example, two empty operands give 2G.
     */
    @Override
    public byte[] SM2PointAdd(byte[] point1, byte[] point2) {
        ECPoint p1 = ByteArrayUtil.isEmpty(point1) ? x9G : curve.decodePoint(point1);
        ECPoint p2 = ByteArrayUtil.isEmpty(point2) ? x9G : curve.decodePoint(point2);
        // normalize converts the sum to affine coordinates, the form whose X and Y getEncoded
        // writes out.
        ECPoint result = p1.add(p2).normalize();
        return result.getEncoded(false);
    }

    /**
     * Scales a point, or G when the point is empty, by the scalar read from mul. With an empty
     * point the result is mul·G, the public point for the private scalar mul.
     */
    @Override
    public byte[] SM2PointMul(byte[] point, byte[] mul) {
        ECPoint p1 = ByteArrayUtil.isEmpty(point) ? x9G : curve.decodePoint(point);
        BigInteger bigInteger1 = ByteArrayUtil.byteArray2BigInteger(mul);
        ECPoint result = p1.multiply(bigInteger1).normalize();
        return result.getEncoded(false);
    }

    /**
     * Returns point1 − point2, with each operand defaulting to G when empty.
     * SemServerGenerateSM2Key relies on this by passing null as point2 to subtract G.
     */
    @Override
    public byte[] SM2PointSub(byte[] point1, byte[] point2) {
        ECPoint p1 = ByteArrayUtil.isEmpty(point1) ? x9G : curve.decodePoint(point1);
        ECPoint p2 = ByteArrayUtil.isEmpty(point2) ? x9G : curve.decodePoint(point2);
        ECPoint result = p1.subtract(p2).normalize();
        return result.getEncoded(false);
    }

    /**
     * 计算 info^-1 · d1 - G，其中 d1 为曲线点（为空时取基点 G）
     */
    @Override
    public byte[] SemServerGenerateSM2Key(byte[] info, byte[] d1) {
        // Inverts info modulo n, scales d1 (or G) by that inverse, then subtracts G. For example,
        // info 2 with an empty d1 gives ((n+1)/2)·G − G, because (n+1)/2 is the inverse of 2
        // modulo the odd order n. An info congruent to 0 mod n has no inverse, and modInverse
        // throws ArithmeticException.
        byte[] mulInverse = bigIntegerModInverse(info, x9N.toByteArray());
        byte[] mul = SM2PointMul(d1, mulInverse);
        byte[] sub = SM2PointSub(mul, null);
        return sub;
    }

    /**
     * Each product is reduced modulo n before the next step, so every intermediate value stays
     * below n. r is taken from tempSignR as given and encoded as is. s is the reduced result. Any
     * exception from the arithmetic or the encoding is rethrown as a PkiException.
     */
    @Override
    public byte[] SemServerSM2SignFinal(byte[] messageHashG, byte[] d1_d2Inverse, byte[] tempSignR, byte[] factorD1, byte[] factorD2) throws PkiException {
        try {
            BigInteger signR = ByteArrayUtil.byteArray2BigInteger(tempSignR);
            // n in byte form, the modulus argument the bigIntegerMod helpers expect.
            byte[] domain = x9N.toByteArray();
            // s = (g·inv·f1 + g·f2 - r) mod n
            byte[] d1_MulG_S = bigIntegerModAdd(bigIntegerModMul(bigIntegerModMul(messageHashG, d1_d2Inverse, domain), factorD1, domain), bigIntegerModMul(messageHashG, factorD2, domain), domain);
            byte[] signS = bigIntegerModSub(d1_MulG_S, tempSignR, domain);
            BigInteger S = ByteArrayUtil.byteArray2BigInteger(signS);
            // 合成签名
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(signR));
            v.add(new ASN1Integer(S));
            return new DERSequence(v).getEncoded();
        } catch (Exception e) {
            throw new PkiException("11001012", "SM2协同签名,合成签名失败", e);
        }
    }

    /**
     * Key backup is not provided by this software module; it always throws.
     */
    @Override
    public byte[] backupAllKey(byte[] innerKey) throws PkiException {
        throw new PkiException("11001020", "备份设备内所有密钥失败 模块不支持此种操作");
    }

    /**
     * Each bigIntegerMod method reads its operands through byteArray2BigInteger and returns
     * BigInteger.toByteArray. That form is two's complement and gains a leading zero byte when the
     * top bit is set, so 0x80 comes back as {0x00, 0x80}. mod always yields a value in [0, m) and
     * throws ArithmeticException when m ≤ 0.
     */
    @Override
    public byte[] bigIntegerModAdd(byte[] byteA, byte[] byteB, byte[] byteM) {
        BigInteger bigIntegerA = ByteArrayUtil.byteArray2BigInteger(byteA);
        BigInteger bigIntegerB = ByteArrayUtil.byteArray2BigInteger(byteB);
        BigInteger bigIntegerM = ByteArrayUtil.byteArray2BigInteger(byteM);
        return bigIntegerA.add(bigIntegerB).mod(bigIntegerM).toByteArray();
    }

    /**
     * A negative exponent makes modPow invert a first, and it throws ArithmeticException when a
     * has no inverse modulo m.
     */
    @Override
    public byte[] bigIntegerModExp(byte[] byteA, byte[] byteB, byte[] byteM) {
        BigInteger bigIntegerA = ByteArrayUtil.byteArray2BigInteger(byteA);
        BigInteger bigIntegerB = ByteArrayUtil.byteArray2BigInteger(byteB);
        BigInteger bigIntegerM = ByteArrayUtil.byteArray2BigInteger(byteM);
        return bigIntegerA.modPow(bigIntegerB, bigIntegerM).toByteArray();
    }

    /**
     * Throws ArithmeticException when a and m share a factor. For a prime m this happens for 0 and
     * for any multiple of m.
     */
    @Override
    public byte[] bigIntegerModInverse(byte[] byteA, byte[] byteM) {
        BigInteger bigIntegerA = ByteArrayUtil.byteArray2BigInteger(byteA);
        BigInteger bigIntegerM = ByteArrayUtil.byteArray2BigInteger(byteM);
        return bigIntegerA.modInverse(bigIntegerM).toByteArray();
    }

    /**
     * The full product is formed before reducing, so the operands need not already be below m.
     */
    @Override
    public byte[] bigIntegerModMul(byte[] byteA, byte[] byteB, byte[] byteM) {
        BigInteger bigIntegerA = ByteArrayUtil.byteArray2BigInteger(byteA);
        BigInteger bigIntegerB = ByteArrayUtil.byteArray2BigInteger(byteB);
        BigInteger bigIntegerM = ByteArrayUtil.byteArray2BigInteger(byteM);
        return bigIntegerA.multiply(bigIntegerB).mod(bigIntegerM).toByteArray();
    }

    /**
     * mod, unlike the remainder operator, maps a negative difference back into range. For example,
     * 3 − 5 mod 7 gives 5, not −2.
     */
    @Override
    public byte[] bigIntegerModSub(byte[] byteA, byte[] byteB, byte[] byteM) {
        BigInteger bigIntegerA = ByteArrayUtil.byteArray2BigInteger(byteA);
        BigInteger bigIntegerB = ByteArrayUtil.byteArray2BigInteger(byteB);
        BigInteger bigIntegerM = ByteArrayUtil.byteArray2BigInteger(byteM);
        return bigIntegerA.subtract(bigIntegerB).mod(bigIntegerM).toByteArray();
    }

    /**
     * A case-sensitive substring test on the transformation name decides whether an IV is
     * required. For example, a name containing /CBC/ matches, while one containing only /ECB/
     * matches nothing and is initialised without an IV.
     */
    public boolean checkPolicyTypeIv(String policyType) {
        return policyType.contains("CBC") || policyType.contains("EEA3") || policyType.contains("CCM")
                || policyType.contains("GCM") || policyType.contains("CFB") || policyType.contains("OFB")
                || policyType.contains("CTR");
    }

    /**
     * Only symmetric algorithms accepted by AlgConstant.checkSymmEncDecAlg can be streamed. The
     * check runs before either stream is touched, so a rejected call leaves both streams unread
     * and open.
     */
    @Override
    public boolean decrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, InputStream in, OutputStream out, int bufferSize) throws PkiException {
        String algorithm = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(algorithm)) {
            throw new PkiException("11001005", "解密操作失败 不支持的算法类型 " + algorithm);
        }
        try {
            return doCipher(algPolicy, bjcaKey, false, in, out, bufferSize);
        } catch (Exception e) {
            throw new PkiException("11001005", "解密操作失败 " + algorithm, e);
        }
    }

    /**
     * Streaming variant for authenticated modes. nonceSize, aad and macTagLen are used only when
     * the policy name contains GCM or CCM.
     */
    @Override
    public boolean decrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, InputStream in, OutputStream out, int bufferSize, int nonceSize, byte[] aad, int macTagLen) throws PkiException {
        String algorithm = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(algorithm)) {
            throw new PkiException("11001005", "解密操作失败 不支持的算法类型 " + algorithm);
        }
        try {
            return doCipher(algPolicy, bjcaKey, false, in, out, bufferSize, nonceSize, aad, macTagLen);
        } catch (Exception e) {
            throw new PkiException("11001005", "解密操作失败 " + algorithm, e);
        }
    }

    /**
     * Accepts symmetric algorithms plus three asymmetric names matched exactly and
     * case-sensitively, so a differently cased RSA padding name is rejected. For SM2 the key must
     * convert to a private EC key.
     */
    @Override
    public byte[] decrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] data) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        boolean flag = policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2") || policyType.equals("RSA/NONE/NOPADDING");
        if (AlgConstant.checkSymmEncDecAlg(policyType) || flag) {
            try {
                return doCipher(algPolicy, bjcaKey, false, data);
            } catch (Exception e) {
                throw new PkiException("11001005", "解密操作失败 " + policyType, e);
            }
        } else {
            throw new PkiException("11001005", "解密操作失败 不支持的算法类型 " + policyType);
        }
    }

    /**
     * Same admission rule as the three-argument form. The extra arguments matter only for
     * symmetric GCM or CCM policies; for SM2 and RSA they are ignored.
     */
    @Override
    public byte[] decrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] data, int nonceSize, byte[] aad, int macTagLen) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        boolean flag = policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2") || policyType.equals("RSA/NONE/NOPADDING");
        if (AlgConstant.checkSymmEncDecAlg(policyType) || flag) {
            try {
                return doCipher(algPolicy, bjcaKey, false, data, nonceSize, aad, macTagLen);
            } catch (Exception e) {
                throw new PkiException("11001005", "解密操作失败 " + policyType, e);
            }
        } else {
            throw new PkiException("11001005", "解密操作失败 不支持的算法类型 " + policyType);
        }
    }

    /**
     * SM9 decryption is not provided by this module; it always throws.
     */
    @Override
    public byte[] decryptSM9(AlgPolicy algPolicy, BjcaKeyPair bjcaKeyPair, byte[] data) throws PkiException {
        throw new PkiException("11001006", "摘要操作失败 模块不支持此种操作");
    }

    /**
     * Streaming encryption with the same algorithm check and stream handling as streaming decrypt,
     * but with the encrypt flag set.
     */
    @Override
    public boolean encrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, InputStream in, OutputStream out, int bufferSize) throws PkiException {
        String algorithm = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(algorithm)) {
            throw new PkiException("11001004", "加密操作失败 不支持的算法类型 " + algorithm);
        }
        try {
            return doCipher(algPolicy, bjcaKey, true, in, out, bufferSize);
        } catch (Exception e) {
            throw new PkiException("11001004", "加密操作失败 " + algorithm, e);
        }
    }

    /**
     * For GCM or CCM policies, the first nonceSize IV bytes form the nonce and aad is bound to the
     * output. Other modes ignore those arguments.
     */
    @Override
    public boolean encrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, InputStream in, OutputStream out, int bufferSize, int nonceSize, byte[] aad, int macTagLen) throws PkiException {
        String algorithm = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(algorithm)) {
            throw new PkiException("11001004", "加密操作失败 不支持的算法类型 " + algorithm);
        }
        try {
            return doCipher(algPolicy, bjcaKey, true, in, out, bufferSize, nonceSize, aad, macTagLen);
        } catch (Exception e) {
            throw new PkiException("11001004", "加密操作失败 " + algorithm, e);
        }
    }

    /**
     * For SM2 the key must convert to a public EC key. Each call draws fresh randomness, so
     * encrypting the same data twice gives two different ciphertexts.
     */
    @Override
    public byte[] encrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] data) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        boolean flag = policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2") || policyType.equals("RSA/NONE/NOPADDING");
        if (AlgConstant.checkSymmEncDecAlg(policyType) || flag) {
            try {
                return doCipher(algPolicy, bjcaKey, true, data);
            } catch (Exception e) {
                throw new PkiException("11001004", "加密操作失败 " + policyType, e);
            }
        } else {
            throw new PkiException("11001004", "加密操作失败 不支持的算法类型 " + policyType);
        }
    }

    /**
     * Same admission rule as the three-argument form. The nonce, AAD and tag length reach the
     * cipher only for GCM or CCM.
     */
    @Override
    public byte[] encrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] data, int nonceSize, byte[] aad, int macTagLen) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        boolean flag = policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2") || policyType.equals("RSA/NONE/NOPADDING");
        if (AlgConstant.checkSymmEncDecAlg(policyType) || flag) {
            try {
                return doCipher(algPolicy, bjcaKey, true, data, nonceSize, aad, macTagLen);
            } catch (Exception e) {
                throw new PkiException("11001004", "加密操作失败 " + policyType, e);
            }
        } else {
            throw new PkiException("11001004", "加密操作失败 不支持的算法类型 " + policyType);
        }
    }

    /**
     * SM9 encryption is not provided by this module; it always throws.
     */
    @Override
    public byte[] encryptSM9(AlgPolicy algPolicy, BjcaKey bjcaKey, byte[] data) throws PkiException {
        throw new PkiException("11001004", "加密操作失败 模块不支持此种操作");
    }

    // FPE 接口，本模块不支持
    @Override
    public String fpeDecrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, String str, FPEType fpeType, byte[] extra) throws PkiException {
        throw new PkiException("004", "模块不支持此种操作");
    }

    @Override
    public int[] fpeDecrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, int[] cipherData, int maxWordLen, byte[] extra) throws PkiException {
        throw new PkiException("004", "模块不支持此种操作");
    }

    @Override
    public String fpeEncrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, String str, FPEType fpeType, byte[] extra) throws PkiException {
        throw new PkiException("004", "模块不支持此种操作");
    }

    @Override
    public int[] fpeEncrypt(AlgPolicy algPolicy, BjcaKey bjcaKey, int[] numGroup, int maxWordLen, byte[] extra) throws PkiException {
        throw new PkiException("004", "模块不支持此种操作");
    }

    /**
     * Supports RSA, SM2 and ED25519. The helper's two encodings are wrapped in BjcaKey objects
     * with a type label per algorithm. For SM2 the public half is the 65-byte raw point and the
     * private half is the bare scalar, unlike the provider encodings used for the other two
     * algorithms.
     */
    @Override
    public BjcaKeyPair genKeyPair(AlgPolicy algPolicy, int kle) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        // The same names are checked again in the private helper, but this test rejects an
        // unsupported name before any key work starts.
        if ("RSA".equals(policyType) || "SM2".equals(policyType) || "ED25519".equals(policyType)) {
            byte[][] keyMat = genKeyPair(policyType, kle);
            BjcaKey publicKey = null;
            BjcaKey privateKey = null;
            byte[] pub = keyMat[0];
            byte[] pri = keyMat[1];
            if ("RSA".equals(policyType)) {
                publicKey = new BjcaKey("RSA_Public", pub);
                privateKey = new BjcaKey("RSA_Private", pri);
            } else if ("SM2".equals(policyType)) {
                publicKey = new BjcaKey("SM2_Public", pub);
                privateKey = new BjcaKey("SM2_Private", pri);
            } else {
                publicKey = new BjcaKey("ED25519_PUB", pub);
                privateKey = new BjcaKey("ED25519_PRI", pri);
            }
            return new BjcaKeyPair(publicKey, privateKey);
        } else {
            throw new PkiException("11001002", "产生非对称密钥对失败 模块不支持此种操作 " + policyType);
        }
    }

    /**
     * SM9 key generation is not provided by this module; it always throws.
     */
    @Override
    public BjcaKeyPair genKeyPairSM9(AlgPolicy algPolicy, byte[] userId) throws PkiException {
        throw new PkiException("11001002", "产生非对称密钥对失败 模块不支持此种操作");
    }

    /**
     * Creates a new SecureRandom on each call. A byteLen of 0 returns an empty array. A negative
     * length raises NegativeArraySizeException, which is wrapped in PkiException.
     */
    @Override
    public byte[] genRandom(int byteLen) throws PkiException {
        try {
            byte[] result = new byte[byteLen];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(result);
            return result;
        } catch (Exception e) {
            throw new PkiException("11003003", "产生随机数失败 length =" + byteLen, e);
        }
    }

    /**
     * Only DESede, AES and SM4 are allowed. kle goes to KeyGenerator.init as the key size, and a
     * size the algorithm rejects makes init throw, which is wrapped.
     */
    @Override
    public BjcaKey genSymmKey(AlgPolicy algPolicy, int kle) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if ("DESede".equals(policyType) || "AES".equals(policyType) || "SM4".equals(policyType)) {
            try {
                KeyGenerator kg = KeyGenerator.getInstance(policyType, "BJCAJE");
                kg.init(kle);
                SecretKey secretKey = kg.generateKey();
                // The type label comes from the generated SecretKey's algorithm name, not from
                // policyType.
                BjcaKey bjcaKey = new BjcaKey(secretKey.getAlgorithm(), secretKey.getEncoded());
                return bjcaKey;
            } catch (Exception e) {
                throw new PkiException("11001001", "产生对称密钥操作失败 " + policyType + " " + kle, e);
            }
        } else {
            throw new PkiException("11001001", "产生对称密钥操作失败 模块不支持此种操作 " + policyType);
        }
    }

    /**
     * Returns a random value below a bound, by rejection sampling. When maxBytes is empty the
     * bound is the group order n. For example, with max 1000 (10 bits), candidates fall in
     * 0..1023, and 0 and 1000..1023 are drawn again.
     */
    @Override
    public byte[] generateRangeRandom(byte[] maxBytes) {
        BigInteger zero = BigInteger.ZERO;
        BigInteger max;
        if (ByteArrayUtil.isEmpty(maxBytes)) {
            max = x9N;
        } else {
            // Sign 1 reads maxBytes as unsigned, so a single byte 0xFF is 255 rather than −1.
            max = new BigInteger(1, maxBytes);
        }
        BigInteger secret = null;
        // 循环直到找到随机值
        while (true) {
            // Candidates have as many bits as max, capped at 256. Zero and anything ≥ max are
            // rejected and retried, so the result lies in [1, max). max must exceed 1, or no
            // candidate passes. A max above 2^256 only bounds the result by 2^256.
            secret = new BigInteger(Math.min(256, max.bitLength()), new SecureRandom());
            if (!secret.equals(BigInteger.ZERO)) {
                if (secret.compareTo(max) < 0) {
                    break;
                }
            }
        }
        // toByteArray can add a leading zero byte, giving 33 bytes for a 256-bit value whose top
        // bit is set.
        return secret.toByteArray();
    }

    /**
     * Dispatches on AlgConstant lists. Names in rsaHashAlgs go to the JDK MessageDigest under the
     * same name. Names in sm2HashAlgs use a Bouncy Castle SM3Digest, which is first fed a prefix
     * when an SM3Param is set. A name in hashAlgs but in neither sub-list is rejected.
     */
    @Override
    public byte[] hash(AlgPolicy algPolicy, InputStream in, int bufferSize) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.hashAlgs.contains(policyType)) {
            throw new PkiException("11001006", "摘要操作失败 模块不支持此种操作 " + policyType);
        } else {
            int bufSize = bufferSize;
            // A non-positive bufferSize falls back to 1024 × 1024 bytes, that is 1 MiB.
            if (bufferSize <= 0) {
                bufSize = 1024 * 1024;
            }
            if (AlgConstant.rsaHashAlgs.contains(policyType)) {
                // 如果是RSA非验签摘要，则用java的Security
                try {
                    // No provider name is given, so the default provider order resolves the
                    // algorithm name.
                    MessageDigest md = MessageDigest.getInstance(policyType);
                    byte[] buffer = new byte[bufSize];
                    int len = -1;
                    // The loop stops on a read of 0 as well as at end of input (−1).
                    while ((len = in.read(buffer)) > 0) {
                        md.update(buffer, 0, len);
                    }
                    byte[] digest = md.digest();
                    // The input is closed only on success. When an exception occurs it stays open
                    // for the caller.
                    in.close();
                    return digest;
                } catch (Exception e) {
                    throw new PkiException("11001006", "摘要操作失败", e);
                }
            } else if (AlgConstant.sm2HashAlgs.contains(policyType)) {
                byte[] digest = new byte[32];
                try {
                    SM3Digest sm3Digest = new SM3Digest();
                    // With an SM3Param, Sm2Util.addId receives the public point's coordinates and
                    // the id before any message bytes, so the digest covers that prefix followed
                    // by the data. Without the parameter, the result is plain SM3 of the input.
                    if (algPolicy.getParam() != null) {
                        SM3Param sm3P = (SM3Param) algPolicy.getParam();
                        byte[] pub = sm3P.getPubKey();
                        byte[] hid = sm3P.getId();
                        // The key is passed through KeyPairUtil.getDerPublickey before decoding.
                        // The result must decode as a point on sm2p256v1, or decodePoint throws
                        // and the catch wraps the error.
                        pub = KeyPairUtil.getDerPublickey(pub);
                        X9ECParameters x9 = ECNamedCurveTable.getByName("sm2p256v1");
                        ECPoint point = x9.getCurve().decodePoint(pub);
                        BigInteger x = point.getXCoord().toBigInteger();
                        BigInteger y = point.getYCoord().toBigInteger();
                        Sm2Util.addId(sm3Digest, x, y, hid);
                    }
                    byte[] buffer = new byte[bufSize];
                    int len = -1;
                    while ((len = in.read(buffer)) > 0) {
                        sm3Digest.update(buffer, 0, len);
                    }
                    sm3Digest.doFinal(digest, 0);
                    in.close();
                    return digest;
                } catch (Exception e) {
                    throw new PkiException("11001006", "摘要操作失败", e);
                }
            } else {
                throw new PkiException("11001006", "摘要操作失败 模块不支持此种操作 " + policyType);
            }
        }
    }

    /**
     * Same dispatch as the stream form, over an in-memory array. A null data fails on both paths,
     * and the failure is wrapped in PkiException.
     */
    @Override
    public byte[] hash(AlgPolicy algPolicy, byte[] data) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.hashAlgs.contains(policyType)) {
            throw new PkiException("11001006", "摘要操作失败 模块不支持此种操作 " + policyType);
        } else {
            if (AlgConstant.rsaHashAlgs.contains(policyType)) {
                // 如果是RSA非验签摘要，则用Java的Security
                try {
                    MessageDigest md = MessageDigest.getInstance(policyType);
                    md.update(data);
                    return md.digest();
                } catch (Exception e) {
                    throw new PkiException("11001006", "摘要操作失败", e);
                }
            } else if (AlgConstant.sm2HashAlgs.contains(policyType)) {
                // SM3 always yields 32 bytes, so the output array is sized in advance.
                byte[] digest = new byte[32];
                try {
                    SM3Digest sm3Digest = new SM3Digest();
                    int bytLen = data.length;
                    if (algPolicy.getParam() != null) {
                        SM3Param sm3P = (SM3Param) algPolicy.getParam();
                        byte[] pub = sm3P.getPubKey();
                        byte[] hid = sm3P.getId();
                        pub = KeyPairUtil.getDerPublickey(pub);
                        X9ECParameters x9 = ECNamedCurveTable.getByName("sm2p256v1");
                        ECPoint point = x9.getCurve().decodePoint(pub);
                        BigInteger x = point.getXCoord().toBigInteger();
                        BigInteger y = point.getYCoord().toBigInteger();
                        Sm2Util.addId(sm3Digest, x, y, hid);
                    }
                    sm3Digest.update(data, 0, bytLen);
                    sm3Digest.doFinal(digest, 0);
                    return digest;
                } catch (Exception e) {
                    throw new PkiException("11001006", "摘要操作失败", e);
                }
            } else {
                throw new PkiException("11001006", "摘要操作失败 模块不支持此种操作 " + policyType);
            }
        }
    }

    /**
     * HMAC over SHA-1, SHA-256 or SM3 using Bouncy Castle directly. Names must match exactly, so a
     * differently cased name is rejected. The key is set up before the try block, so errors from
     * key setup are not wrapped.
     */
    @Override
    public byte[] mac(AlgPolicy algPolicy, byte[] macKey, InputStream in, int bufferSize) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if ("HMac-SHA1".equals(policyType) || "HMac-SHA256".equals(policyType) || "HMac-SM3".equals(policyType)){
            HMac hMac;
            if (policyType.equals("HMac-SHA1")) {
                hMac = new HMac(new SHA1Digest());
            } else if (policyType.equals("HMac-SHA256")) {
                hMac = new HMac(new SHA256Digest());
            } else {
                hMac = new HMac(new SM3Digest());
            }
            // The output size follows the digest: 20 bytes for SHA-1, and 32 for SHA-256 and SM3.
            byte[] result = new byte[hMac.getMacSize()];
            hMac.init(new KeyParameter(macKey));
            try {
                // bufferSize is used as given, with no fallback, and must be positive. A
                // zero-length buffer reads 0 bytes, which ends the loop before any input is
                // consumed.
                byte[] buffer = new byte[bufferSize];
                int len = -1;
                while ((len = in.read(buffer)) > 0) {
                    hMac.update(buffer, 0, len);
                }
                hMac.doFinal(result, 0);
                in.close();
                return result;
            } catch (Exception e) {
                throw new PkiException("11001011", "Hmac消息摘要失败 policyType =" + policyType, e);
            }
        } else {
            throw new PkiException("11001011", "Hmac消息摘要失败不支持的算法类型 " + policyType);
        }
    }

    /**
     * Whole-array HMAC with no try block, so a null data raises NullPointerException at
     * data.length instead of a PkiException.
     */
    @Override
    public byte[] mac(AlgPolicy algPolicy, byte[] macKey, byte[] data) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if ("HMac-SHA1".equals(policyType) || "HMac-SHA256".equals(policyType) || "HMac-SM3".equals(policyType)){
            HMac hMac;
            if (policyType.equals("HMac-SHA1")) {
                hMac = new HMac(new SHA1Digest());
            } else if (policyType.equals("HMac-SHA256")) {
                hMac = new HMac(new SHA256Digest());
            } else {
                hMac = new HMac(new SM3Digest());
            }
            byte[] result = new byte[hMac.getMacSize()];
            hMac.init(new KeyParameter(macKey));
            hMac.update(data, 0, data.length);
            hMac.doFinal(result, 0);
            return result;
        } else {
            throw new PkiException("11001011", "Hmac消息摘要失败不支持的算法类型 " + policyType);
        }
    }

    /**
     * Key restore is not provided by this module; it always throws.
     */
    @Override
    public boolean restoreAllKey(byte[] innerKey, byte[] encryptKeys) throws PkiException {
        throw new PkiException("11001021", "恢复设备内所有密钥失败 模块不支持此种操作");
    }

    @Override
    public byte[] semV2Client2CalcDCS(byte[] sharing1CloseByte, byte[] sharing2CloseByte) {
        // Computes sharing2⁻¹ · sharing1 with the inverse taken modulo n. Unlike bigIntegerModMul,
        // the final product is left unreduced, so its length can exceed n's. A sharing2 congruent
        // to 0 mod n makes modInverse throw.
        BigInteger sharing1 = ByteArrayUtil.byteArray2BigInteger(sharing1CloseByte);
        BigInteger sharing2 = ByteArrayUtil.byteArray2BigInteger(sharing2CloseByte);
        byte[] dCS = sharing2.modInverse(x9N).multiply(sharing1).toByteArray();
        return dCS;
    }

    /**
     * dCS times the random value, reduced modulo n through bigIntegerModMul.
     */
    @Override
    public byte[] semV2ClientG1(byte[] dCSClient, byte[] randomNumberbyte) {
        return bigIntegerModMul(dCSClient, randomNumberbyte, x9N.toByteArray());
    }

    /**
     * A random scalar in [1, n), using generateRangeRandom's default bound.
     */
    @Override
    public byte[] semV2ClientG2() {
        return generateRangeRandom(null);
    }

    @Override
    public byte[] semV2ClientG3(byte[] dCSClient, byte[] hashG3byte) {
        // hashG3 乘以 dCS 的模 n 逆元
        BigInteger dCS = ByteArrayUtil.byteArray2BigInteger(dCSClient);
        BigInteger hashG3 = ByteArrayUtil.byteArray2BigInteger(hashG3byte);
        // Only the inverse is reduced modulo n; the product with hashG3 is not. A dCS congruent to
        // 0 mod n makes modInverse throw ArithmeticException.
        return dCS.modInverse(x9N).multiply(hashG3).toByteArray();
    }

    /**
     * The product of the two server secrets, reduced modulo n.
     */
    @Override
    public byte[] semV2Server2CalcDSS(byte[] byteSecretDA, byte[] byteSecretKS) {
        byte[] dSS = bigIntegerModMul(byteSecretDA, byteSecretKS, x9N.toByteArray());
        return dSS;
    }

    /**
     * Returns hashG4⁻¹ · dSSClient · cG4 with only the inverse taken modulo n. For example, hashG4
     * 2, dSSClient 3 and cG4 5 give ((n+1)/2) · 15, left unreduced.
     */
    @Override
    public byte[] semV2ServerG4(byte[] dSSClient, byte[] hashG4byte, byte[] cG4byte) {
        BigInteger k = ByteArrayUtil.byteArray2BigInteger(cG4byte);
        BigInteger sSH = ByteArrayUtil.byteArray2BigInteger(hashG4byte);
        BigInteger dOut = ByteArrayUtil.byteArray2BigInteger(dSSClient);
        return sSH.modInverse(x9N).multiply(dOut).multiply(k).toByteArray();
    }

    /**
     * Chooses the digest by a substring of the upper-cased policy type, hashes data with it, then
     * passes the hash and the original policy to signHashedData. SM3 is tested first and keeps the
     * policy's parameter, so an SM3Param reaches hash. For example, a name containing SHA256
     * hashes with SHA256. Only PkiException is caught and wrapped.
     */
    @Override
    public byte[] signData(AlgPolicy algPolicy, byte[] data, BjcaKey bjcaKey) throws PkiException {
        AlgPolicy tpAlgP = null;
        try {
            if (algPolicy.getPolicyType().toUpperCase().contains("SM3")) {
                tpAlgP = new AlgPolicy("SM3", algPolicy.getParam());
            } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA1")) {
                tpAlgP = new AlgPolicy("SHA1");
            } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA256")) {
                tpAlgP = new AlgPolicy("SHA256");
            } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA224")) {
                tpAlgP = new AlgPolicy("SHA224");
            } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA384")) {
                tpAlgP = new AlgPolicy("SHA384");
            } else if (algPolicy.getPolicyType().toUpperCase().contains("SHA512")) {
                tpAlgP = new AlgPolicy("SHA512");
            } else {
                // Thrown inside the try, so the catch below wraps it again with the signing
                // failure code.
                throw new PkiException("不支持的算法类型");
            }
            byte[] hash = hash(tpAlgP, data);
            return signHashedData(algPolicy, hash, bjcaKey);
        } catch (PkiException e) {
            throw new PkiException("11001009", "签名操作失败", e);
        }
    }

    /**
     * ED25519 signing is not provided by this module; it always throws.
     */
    @Override
    public byte[] signDataED25519(AlgPolicy algPolicy, byte[] data, BjcaKey bjcaKey) throws PkiException {
        throw new PkiException("11001022", "模块不支持此种操作 ED25519算法暂不支持");
    }

    /**
     * SM9 signing is not provided by this module; it always throws.
     */
    @Override
    public byte[] signDataSM9(AlgPolicy algPolicy, byte[] data, BjcaKeyPair bjcaKeyPair) throws PkiException {
        throw new PkiException("11001009", "签名操作失败 模块不支持此种操作");
    }

    /**
     * Signs a digest the caller has already computed. RSA names pick the digest OID, and the
     * digest is wrapped in a DigestInfo and signed under the plain RSA name. SM2 names go to
     * SM2Signer's hashed-input methods with a private key parameter built by ECUtil.
     */
    @Override
    public byte[] signHashedData(AlgPolicy algPolicy, byte[] data, BjcaKey bjcaKey) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.signAlgs.contains(policyType)) {
            throw new PkiException("11001009", "签名操作失败 模块不支持此种操作 " + policyType);
        } else {
            if (AlgConstant.rsaSignAlgs.contains(policyType)) {
                ASN1ObjectIdentifier objectIdentifier = null;
                // The OID must name the digest the caller actually used, such as a 32-byte SHA-256
                // hash with SHA256WithRSA. The whole DigestInfo is what gets signed and later
                // compared.
                if ("SHA256WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha256;
                } else if ("SHA1WithRSA".equals(policyType)) {
                    objectIdentifier = OIWObjectIdentifiers.idSHA1;
                } else if ("SHA224WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha224;
                } else if ("SHA384WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha384;
                } else if ("SHA512WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha512;
                }
                try {
                    byte[] derEncode = derEncode(objectIdentifier, data);
                    //获取JCE算法
                    Signature signature = Signature.getInstance("RSA", "BJCAJE");
                    // Only a private key converts here. A public key fails the cast, and the catch
                    // wraps the error.
                    signature.initSign((PrivateKey) KeyPairUtil.convertKey(bjcaKey));
                    signature.update(derEncode);
                    byte[] signedData = signature.sign();
                    return signedData;
                } catch (Exception e) {
                    throw new PkiException("11001009", "签名操作失败", e);
                }
            } else if (AlgConstant.sm2SignAlgs.contains(policyType)) {
                SM2Signer sm2Signer = new SM2Signer();

                try {
                    BCECPrivateKey ecPrivKey = (BCECPrivateKey) KeyPairUtil.convertKey(bjcaKey);
                    // The input is the digest supplied by the caller, passed through SM2Signer's
                    // hashed-input methods.
                    sm2Signer.initHashed(true, ECUtil.generatePrivateKeyParameter(ecPrivKey));
                    sm2Signer.updateHashed(data);
                    byte[] signature = sm2Signer.generateHashedSignature();
                    return signature;
                } catch (Exception e) {
                    throw new PkiException("11001009", "签名操作失败", e);
                }
            } else {
                throw new PkiException("11001009", "签名操作失败 模块不支持此种操作 " + policyType);
            }
        }
    }

    /**
     * SM9 key agreement is not provided by this module. This method and the two after it always
     * throw.
     */
    @Override
    public byte[][] sm9ExchangeKeyInitiatorComputeKey(BjcaKeyPair bjcaKeyPair, BjcaKey publicKey, int kle, byte[] responderId, byte[] responderSE, Map param) throws PkiException {
        throw new PkiException("11001015", "SM9密钥协商失败 模块不支持此种操作");
    }

    @Override
    public Map sm9ExchangeKeyInitiatorRequest(BjcaKeyPair bjcaKeyPair, BjcaKey publicKey, int kle) throws PkiException {
        throw new PkiException("11001015", "SM9密钥协商失败 模块不支持此种操作");
    }

    @Override
    public byte[][] sm9ExchangeKeyResponder(BjcaKeyPair bjcaKeyPair, BjcaKey publicKey, int kle, byte[] initiatorSE) throws PkiException {
        throw new PkiException("11001015", "SM9密钥协商失败 模块不支持此种操作");
    }

    /**
     * SM9 key unwrapping is not provided by this module; it always throws.
     */
    @Override
    public byte[] sm9UnWrapKey(BjcaKeyPair bjcaKeyPair, int kle, byte[] encryptedKey) throws PkiException {
        throw new PkiException("11001014", "SM9密钥解封失败 模块不支持此种操作");
    }

    /**
     * SM9 key wrapping is not provided by this module; it always throws.
     */
    @Override
    public byte[][] sm9WrapKey(BjcaKey publicKey, int kle) throws PkiException {
        throw new PkiException("11001013", "SM9密钥封装失败 模块不支持此种操作");
    }

    /**
     * Verifies over the original data. The Signature named by the full policy type hashes the data
     * inside the provider. The RSA and SM2 branches run the same steps and differ only in the list
     * that admits them.
     */
    @Override
    public boolean verifySignData(AlgPolicy algPolicy, byte[] srcData, byte[] sign, BjcaKey bjcaKey) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.signAlgs.contains(policyType)) {
            throw new PkiException("11001010", "验证签名操作失败 模块不支持此种操作 " + policyType);
        } else {
            if (AlgConstant.rsaSignAlgs.contains(policyType)) {
                try {
                    // The full signature name, not just RSA, selects both the digest and the
                    // padding inside the provider.
                    Signature signature = Signature.getInstance(policyType, "BJCAJE");
                    signature.initVerify((PublicKey) KeyPairUtil.convertKey(bjcaKey));
                    signature.update(srcData);
                    return signature.verify(sign);
                } catch (Exception e) {
                    throw new PkiException("11001010", "验证签名操作失败", e);
                }
            } else if (AlgConstant.sm2SignAlgs.contains(policyType)) {
                try {
                    Signature signature = Signature.getInstance(policyType, "BJCAJE");
                    signature.initVerify((PublicKey) KeyPairUtil.convertKey(bjcaKey));
                    signature.update(srcData);
                    return signature.verify(sign);
                } catch (Exception e) {
                    throw new PkiException("11001010", "验证签名操作失败", e);
                }
            } else {
                throw new PkiException("11001010", "验证签名操作失败 模块不支持此种操作 " + policyType);
            }
        }
    }

    /**
     * SM9 verification is not provided by this module; it always throws.
     */
    @Override
    public boolean verifySignDataSM9(AlgPolicy algPolicy, byte[] srcData, byte[] sign, BjcaKey bjcaKey) throws PkiException {
        throw new PkiException("11001010", "验证签名操作失败 模块不支持此种操作");
    }

    /**
     * Counterpart of signHashedData. RSA uses the same DigestInfo wrapping, and SM2 uses
     * SM2Signer's hashed verify with a public key parameter. The SM2 branch catches only
     * InvalidKeyException, so other exceptions pass through as thrown.
     */
    @Override
    public boolean verifySignHashedData(AlgPolicy algPolicy, byte[] srcHashData, byte[] sign, BjcaKey bjcaKey) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.signAlgs.contains(policyType)) {
            throw new PkiException("11001010", "验证签名操作失败 模块不支持此种操作 " + policyType);
        } else {
            if (AlgConstant.rsaSignAlgs.contains(policyType)) {
                ASN1ObjectIdentifier objectIdentifier = null;
                if ("SHA256WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha256;
                } else if ("SHA1WithRSA".equals(policyType)) {
                    objectIdentifier = OIWObjectIdentifiers.idSHA1;
                } else if ("SHA224WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha224;
                } else if ("SHA384WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha384;
                } else if ("SHA512WithRSA".equals(policyType)) {
                    objectIdentifier = NISTObjectIdentifiers.id_sha512;
                }
                try {
                    // An OID different from the one used when signing yields a different
                    // DigestInfo, so verification returns false.
                    byte[] derEncode = derEncode(objectIdentifier, srcHashData);
                    Signature signature = Signature.getInstance("RSA", "BJCAJE");
                    signature.initVerify((PublicKey) KeyPairUtil.convertKey(bjcaKey));
                    signature.update(derEncode);
                    return signature.verify(sign);
                } catch (Exception e) {
                    throw new PkiException("11001010", "验证签名操作失败", e);
                }
            } else if (AlgConstant.sm2SignAlgs.contains(policyType)) {
                SM2Signer sm2Signer = new SM2Signer();
                try {
                    BCECPublicKey ecPubKey = (BCECPublicKey) KeyPairUtil.convertKey(bjcaKey);
                    sm2Signer.initHashed(false, ECUtil.generatePublicKeyParameter(ecPubKey));
                    sm2Signer.updateHashed(srcHashData);
                    return sm2Signer.verifyHashedSignature(sign);
                } catch (InvalidKeyException e) {
                    throw new PkiException("11001010", "验证签名操作失败", e);
                }
            } else {
                throw new PkiException("11001010", "验证签名操作失败 模块不支持此种操作 " + policyType);
            }
        }
    }

    /**
     * ED25519 verification is not provided by this module; it always throws.
     */
    @Override
    public boolean verifySignedDataED25519(AlgPolicy algPolicy, byte[] srcData, byte[] sign, BjcaKey bjcaKey) throws PkiException {
        throw new PkiException("11001013", "SM9密钥封装失败 模块不支持此种操作");
    }
}
