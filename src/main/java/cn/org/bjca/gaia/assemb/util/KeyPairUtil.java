/*
 * Converts keys between BjcaKey's typed byte form and JCA Key objects, and between RSA key
 * encodings. convertKey is the hub: it picks a KeyFactory branch by the key type string, and
 * convertPublicKey and convertPrivateKey call it and then check what kind of key came back. The
 * reverse path runs through subjectPubKeyInfo2Key, which maps an RSA or SM2 SubjectPublicKeyInfo
 * back to a BjcaKey. Every factory here uses one BouncyCastle provider instance and one SM2 curve
 * spec held in static fields.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.util.BigIntegers;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.ErrorCode;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.BjcaKey;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥转换：BjcaKey 与 JCA 密钥之间。Key bytes by type: RSA_Public X.509 SubjectPublicKeyInfo,
 * RSA_Private PKCS#8, SM2_Public the point 04||X||Y, SM2_Private the scalar d, symmetric keys raw.
 */
public class KeyPairUtil {

    /**
     * The same named curve is held in two forms: the X9 form builds ecDomainParameters, and the
     * JCE spec feeds the EC key specs below.
     */
    private static final X9ECParameters SM2_CURVE = CustomNamedCurves.getByName("sm2p256v1");
    private static final ECNamedCurveParameterSpec SM2_SPEC = ECNamedCurveTable.getParameterSpec("sm2p256v1");
    /**
     * The provider object goes straight to KeyFactory.getInstance, so it does not need to be
     * installed in the JVM's provider list.
     */
    private static final Provider BC = new BouncyCastleProvider();
    private static final List<String> SYMM_KEY_TYPES = Arrays.asList(BjcaKey.AES_KEY, BjcaKey.DES3_KEY, BjcaKey.SM4_KEY);

    /**
     * Public so that Sm2Util.addId can read a, b and G from it when it computes the Z value.
     */
    public static final ECDomainParameters ecDomainParameters = new ECDomainParameters(
            SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());

    /**
     * Any decoding failure inside a branch becomes a PkiException with code COV_KEY and the type
     * appended; a type matching no branch falls through to the ERR_KEY_TYPE throw.
     */
    public static Key convertKey(BjcaKey key) throws PkiException {
        String type = key.getKeyType();
        try {
            if (BjcaKey.RSA_PUB_KEY.equals(type)) {
                return KeyFactory.getInstance("RSA", BC).generatePublic(new X509EncodedKeySpec(key.getKey()));
            } else if (BjcaKey.RSA_PRV_KEY.equals(type)) {
                return KeyFactory.getInstance("RSA", BC).generatePrivate(new PKCS8EncodedKeySpec(key.getKey()));
            } else if (BjcaKey.SM2_PUB_KEY.equals(type)) {
                // getDerPublickey turns 64 bytes X||Y or a SubjectPublicKeyInfo into a point
                // encoding first; for example 64 bytes become 65 bytes starting with 04.
                return KeyFactory.getInstance("EC", BC).generatePublic(
                        new ECPublicKeySpec(SM2_SPEC.getCurve().decodePoint(getDerPublickey(key.getKey())), SM2_SPEC));
            } else if (BjcaKey.SM2_PRV_KEY.equals(type)) {
                // The scalar bytes are read as unsigned big-endian, so a leading byte of 0x80 or
                // above still gives a positive d.
                return KeyFactory.getInstance("EC", BC).generatePrivate(
                        new ECPrivateKeySpec(ByteArrayUtil.byteArray2BigInteger(key.getKey()), SM2_SPEC));
            } else if (SYMM_KEY_TYPES.contains(type)) {
                // The type string itself becomes the SecretKeySpec algorithm name.
                return new SecretKeySpec(key.getKey(), type);
            }
        } catch (Exception e) {
            throw new PkiException(ErrorCode.KeyConvert.COV_KEY, ErrorCode.KeyConvert.COV_KEY_DES + " " + type, e);
        }
        throw new PkiException(ErrorCode.KeyConvert.COV_KEY, ErrorCode.KeyConvert.ERR_KEY_TYPE_DES + " " + type);
    }

    /**
     * A symmetric or private key type passes convertKey but then fails here with COV_PUB_KEY.
     */
    public static PublicKey convertPublicKey(BjcaKey key) throws PkiException {
        Key k = convertKey(key);
        if (!(k instanceof PublicKey)) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PUB_KEY, ErrorCode.KeyConvert.COV_PUB_KEY_DES + " " + key.getKeyType());
        }
        return (PublicKey) k;
    }

    /**
     * Round trip for RSA and SM2 only: RSA keeps the whole SubjectPublicKeyInfo encoding, while
     * SM2 keeps only the point bytes.
     */
    public static BjcaKey convertPublicKey(PublicKey key) throws PkiException {
        return subjectPubKeyInfo2Key(key.getEncoded());
    }

    public static PrivateKey convertPrivateKey(BjcaKey key) throws PkiException {
        Key k = convertKey(key);
        if (!(k instanceof PrivateKey)) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PRV_KEY, ErrorCode.KeyConvert.COV_PRV_KEY_DES + " " + key.getKeyType());
        }
        return (PrivateKey) k;
    }

    public static BjcaKey convertSm2Prikey(PrivateKey key) throws PkiException {
        if (!(key instanceof ECPrivateKey)) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PRV_KEY, ErrorCode.KeyConvert.ERR_KEY_TYPE_DES);
        }
        // The scalar is left-padded to 32 bytes; for example a d whose top byte is zero comes out
        // as 31 significant bytes plus one leading zero, the form read back in convertKey.
        return new BjcaKey(BjcaKey.SM2_PRV_KEY, BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) key).getS()));
    }

    /** The public key of a certificate (DER, Base64 or PEM). */
    public static BjcaKey certToKey(byte[] cert) throws PkiException {
        return new BjcaCert(cert).getPublicKey();
    }

    /**
     * A malformed encoding raises IllegalArgumentException in getInstance, which is reported here
     * as SPKI_KEY.
     */
    public static BjcaKey subjectPubKeyInfo2Key(byte[] spki) throws PkiException {
        try {
            return subjectPubKeyInfo2Key(SubjectPublicKeyInfo.getInstance(spki));
        } catch (IllegalArgumentException e) {
            throw new PkiException(ErrorCode.KeyConvert.SPKI_KEY, ErrorCode.KeyConvert.SPKI_KEY_DES, e);
        }
    }

    /**
     * SM2 is recognised only as id-ecPublicKey whose parameters are the sm2p256v1 OID; any other
     * EC curve or algorithm ends at the final throw, which names the algorithm OID.
     */
    public static BjcaKey subjectPubKeyInfo2Key(SubjectPublicKeyInfo spki) throws PkiException {
        ASN1ObjectIdentifier alg = spki.getAlgorithm().getAlgorithm();
        try {
            if (PKCSObjectIdentifiers.rsaEncryption.equals(alg)) {
                return new BjcaKey(BjcaKey.RSA_PUB_KEY, spki.getEncoded());
            } else if (X9ObjectIdentifiers.id_ecPublicKey.equals(alg)
                    && GMObjectIdentifiers.sm2p256v1.equals(spki.getAlgorithm().getParameters())) {
                return new BjcaKey(BjcaKey.SM2_PUB_KEY, spki.getPublicKeyData().getBytes());
            }
        } catch (Exception e) {
            throw new PkiException(ErrorCode.KeyConvert.SPKI_KEY, ErrorCode.KeyConvert.SPKI_KEY_DES, e);
        }
        throw new PkiException(ErrorCode.KeyConvert.SPKI_KEY, ErrorCode.KeyConvert.ERR_KEY_TYPE_DES + " " + alg.getId());
    }

    /**
     * An SM2 public key as the point encoding that ECCurve.decodePoint reads: 64 bytes X||Y get
     * the 04 prefix, a SubjectPublicKeyInfo gives its key bits, a point encoding stays as it is.
     */
    public static byte[] getDerPublickey(byte[] publicKey) {
        // A length of 64 is taken as raw X||Y and gets the uncompressed-point prefix.
        if (publicKey.length == 64) {
            return ByteArrayUtil.mergeBytes(new byte[]{0x04}, publicKey);
        } else if (publicKey[0] == 0x30) {
            return SubjectPublicKeyInfo.getInstance(publicKey).getPublicKeyData().getBytes();
        }
        return publicKey;
    }

    /** The SM2 public key of the point (x, y); a point off the curve is refused. */
    public static PublicKey getPublickeyFromXY(BigInteger x, BigInteger y) {
        try {
            // Any failure from the curve or the factory is rethrown unchecked, with the cause
            // kept.
            return KeyFactory.getInstance("EC", BC).generatePublic(
                    new ECPublicKeySpec(SM2_SPEC.getCurve().createPoint(x, y), SM2_SPEC));
        } catch (Exception e) {
            throw new IllegalArgumentException(ErrorCode.KeyConvert.COV_PUB_KEY_DES, e);
        }
    }

    /**
     * rsaEncryption with NULL parameters, shared by both PKCS#1-to-wrapped conversions.
     */
    private static final AlgorithmIdentifier RSA_ALG = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);

    /**
     * Wraps a PKCS#1 RSAPublicKey in a SubjectPublicKeyInfo.
     */
    public static byte[] convertRsaP1PubKeyToP8(byte[] p1) throws PkiException {
        try {
            return new SubjectPublicKeyInfo(RSA_ALG, RSAPublicKey.getInstance(p1)).getEncoded();
        } catch (Exception e) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PUB_KEY, ErrorCode.KeyConvert.COV_PUB_KEY_DES, e);
        }
    }

    /**
     * parsePublicKey reads the key bit string as ASN.1 without looking at the algorithm, giving
     * the inner PKCS#1 structure for an RSA key.
     */
    public static byte[] convertRsaP8PubKeyToP1(byte[] p8) throws PkiException {
        try {
            return SubjectPublicKeyInfo.getInstance(p8).parsePublicKey().getEncoded();
        } catch (Exception e) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PUB_KEY, ErrorCode.KeyConvert.COV_PUB_KEY_DES, e);
        }
    }

    /**
     * Wraps a PKCS#1 RSAPrivateKey in a PrivateKeyInfo.
     */
    public static byte[] convertRsaP1PriKeyToP8(byte[] p1) throws PkiException {
        try {
            return new PrivateKeyInfo(RSA_ALG, RSAPrivateKey.getInstance(p1)).getEncoded();
        } catch (Exception e) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PRV_KEY, ErrorCode.KeyConvert.COV_PRV_KEY_DES, e);
        }
    }

    /**
     * parsePrivateKey reads the contents of the privateKey OCTET STRING, which for RSA is the
     * PKCS#1 structure.
     */
    public static byte[] convertRsaP8PriKeyToP1(byte[] p8) throws PkiException {
        try {
            return PrivateKeyInfo.getInstance(p8).parsePrivateKey().toASN1Primitive().getEncoded();
        } catch (Exception e) {
            throw new PkiException(ErrorCode.KeyConvert.COV_PRV_KEY, ErrorCode.KeyConvert.COV_PRV_KEY_DES, e);
        }
    }
}
