/*
 * Translates algorithm names into integer identifiers for native (JNI) calls, padding codes and
 * ASN.1 object identifiers, and translates OIDs back into names. A static initializer fills the
 * private lookup maps and the public name lists once, at class load. Each converter either looks
 * its argument up in a map or tests it against a fixed set of strings, and throws PkiException
 * with a numeric code when the name is not supported. Matching is exact and case-sensitive
 * everywhere except convertAlgorithmIdentifier, which upper-cases its input and matches
 * substrings.
 */
package cn.org.bjca.gaia.assemb.constant;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import cn.org.bjca.gaia.assemb.exception.PkiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 算法常量
 **/
public class AlgConstant {
    /**
     * The class holds only static members, so it is never instantiated.
     */
    private AlgConstant() {
    }

    /**
     * These names serve as map keys and are compared with equals, so case matters: "sm2" finds no
     * entry in algMap, and convertAlgNameToJniId throws for it.
     */
    public static final String SM2 = "SM2";
    public static final String SM3 = "SM3";
    public static final String SM4 = "SM4";
    public static final String AES = "AES";
    public static final String DES3 = "DESede";
    public static final String RSA = "RSA";
    public static final String ZUC = "ZUC";
    public static final String SHA1 = "SHA1";
    public static final String SHA224 = "SHA224";
    public static final String SHA256 = "SHA256";
    public static final String SHA384 = "SHA384";
    public static final String SHA512 = "SHA512";

    //国密算法

    //ECB、CBC、CTR、OFB、CFB、GCM、CCM、FPE、MAC
    public static final int SGD_SM4_ECB = 0x00000401;

    /**
     * This is also the id that algMap returns for the bare name "SM4" and for every SM4 CBC
     * transformation, whatever its padding; the padding is reported separately through paddingMap.
     */
    public static final int SGD_SM4_CBC = 0x00000402;

    public static final int SGD_SM4_GCM = 0x02000400;

    public static final int SGD_SM4_CCM = 0x04000400;

    public static final int SGD_SM4_CTR = 0x00000420;

    public static final int SGD_SM4_OFB = 0x00000408;

    public static final int SGD_SM4_CFB = 0x00000404;

    public static final int SGD_SM4_OFBNLF = 0x00000480;

    public static final int SGD_SM4_BC = 0x00000440;

    public static final int SGD_SM4_XTS = 0x01000400;

    public static final int SGD_SM4_FPE = 0x08000400;

    public static final int SGD_SM4_MAC = 0x00000410;

    /**
     * Transformation strings use the Algorithm/Mode/Padding form. Each string defined here is a
     * key in both algMap and paddingMap, and checkSymmEncDecAlg accepts each one.
     */
    public static final String SM4_ECB_NOPADDING = "SM4/ECB/NoPadding";

    public static final String SM4_ECB_PKCS5PADDING = "SM4/ECB/PKCS5Padding";

    public static final String SM4_ECB_PKCS7PADDING = "SM4/ECB/PKCS7Padding";

    public static final String SM4_CBC_NOPADDING = "SM4/CBC/NoPadding";

    public static final String SM4_CBC_PKCS5PADDING = "SM4/CBC/PKCS5Padding";

    public static final String SM4_CBC_PKCS7PADDING = "SM4/CBC/PKCS7Padding";

    public static final String SM4_CCM_NOPADDING = "SM4/CCM/NoPadding";

    public static final String SM4_GCM_NOPADDING = "SM4/GCM/NoPadding";

    public static final String SM4_CTR_NOPADDING = "SM4/CTR/NoPadding";

    public static final String SM4_OFB_NOPADDING = "SM4/OFB/NoPadding";

    public static final String SM4_CFB_NOPADDING = "SM4/CFB/NoPadding";

    //ECB、CBC、CTR、OFB、CFB、CCM、GCM、MAC
    public static final int SGD_AES_ECB = 0x10000401;

    public static final int SGD_AES_CBC = 0x10000402;

    public static final int SGD_AES_BC = 0x10000440;

    public static final int SGD_AES_CTR = 0x10000420;

    public static final int SGD_AES_OFB = 0x10000408;

    public static final int SGD_AES_CFB = 0x10000404;

    public static final int SGD_AES_FPE = 0x18000400;

    public static final int SGD_AES_OFBNLF = 0x10000480;

    public static final int SGD_AES_CCM = 0x14000400;

    public static final int SGD_AES_GCM = 0x12000400;

    public static final int SGD_AES_XTS = 0x11000400;

    public static final int SGD_AES_MAC = 0x10000410;

    public static final String AES_ECB_NOPADDING = "AES/ECB/NoPadding";

    public static final String AES_ECB_PKCS5PADDING = "AES/ECB/PKCS5Padding";

    public static final String AES_ECB_PKCS7PADDING = "AES/ECB/PKCS7Padding";

    public static final String AES_CBC_NOPADDING = "AES/CBC/NoPadding";

    public static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";

    public static final String AES_CBC_PKCS7PADDING = "AES/CBC/PKCS7Padding";

    public static final String AES_CTR_NOPADDING = "AES/CTR/NoPadding";

    public static final String AES_OFB_NOPADDING = "AES/OFB/NoPadding";

    public static final String AES_CFB_NOPADDING = "AES/CFB/NoPadding";

    public static final String AES_CCM_NOPADDING = "AES/CCM/NoPadding";

    public static final String AES_GCM_NOPADDING = "AES/GCM/NoPadding";

    //ECB、CBC、CTR、OFB、CFB、MAC
    public static final int SGD_3DES_ECB = 0x10000801;

    public static final int SGD_3DES_CBC = 0x10000802;

    public static final int SGD_3DES_CTR = 0x10000820;

    public static final int SGD_3DES_OFB = 0x10000808;

    public static final int SGD_3DES_CFB = 0x10000804;

    public static final int SGD_3DES_MAC = 0x10000810;

    public static final String DES3_ECB_NOPADDING = "DESede/ECB/NoPadding";

    public static final String DES3_ECB_PKCS5PADDING = "DESede/ECB/PKCS5Padding";

    public static final String DES3_ECB_PKCS7PADDING = "DESede/ECB/PKCS7Padding";

    public static final String DES3_CBC_NOPADDING = "DESede/CBC/NoPadding";

    public static final String DES3_CBC_PKCS5PADDING = "DESede/CBC/PKCS5Padding";

    public static final String DES3_CBC_PKCS7PADDING = "DESede/CBC/PKCS7Padding";

    public static final String DES3_OFB_NOPADDING = "DESede/OFB/NoPadding";

    public static final String DES3_CFB_NOPADDING = "DESede/CFB/NoPadding";

    //ECB、CBC、CTR、OFB、CFB、FPE、MAC
    public static final int SGD_SSF33_ECB = 0x00000201;

    public static final int SGD_SSF33_CBC = 0x00000202;

    public static final int SGD_SSF33_MAC = 0x00000210;

    public static final int SGD_SSF33_OFB = 0x00000208;

    public static final int SGD_SSF33_CFB = 0x00000204;

    public static final int SGD_SSF33_FPE = 0x08000200;

    public static final int SGD_SSF33_CTR = 0x00000220;

    /**
     * These three values equal the literals 0, 1 and 2 that the static block stores in paddingMap
     * for no padding, PKCS5 and PKCS7 names.
     */
    public static final int SCF_SYMM_NOPADDING = 0;

    public static final int SCF_SYMM_PKCS5PADDING = 1;

    public static final int SCF_SYMM_PKCS7PADDING = 2;



    //EEA3、EIA3
    public static final int SGD_ZUC_EEA3 = 0x00000801;

    public static final int SGD_ZUC_EIA3 = 0x00000802;

    public static final String ZUC_EEA3_NOPADDING = "ZUC/EEA3/NoPadding";

    //ECB、CBC、CTR、OFB、CFB、FPE、MAC
    public static final int SGD_SM1_ECB = 0x00000101;

    public static final int SGD_SM1_CBC = 0x00000102;

    public static final int SGD_SM1_CTR = 0x00000120;

    public static final int SGD_SM1_OFB = 0x00000108;

    public static final int SGD_SM1_CFB = 0x00000104;

    public static final int SGD_SM1_MAC = 0x00000110;

    public static final int SGD_SM1_FPE = 0x08000100;

    //非对称
    public static final int SGD_SM2_1 = 0x00020200;

    public static final int SGD_SM2_2 = 0x00020400;

    public static final int SGD_SM2_3 = 0x00020800;

    public static final int SGD_SM2 = 0x00020100;

    public static final int SGD_RSA = 0x00010000;

    public static int SGD_ED25519 = 0x10010000;

    public static final int SGD_SM9_1 = 0x00040200;

    public static final int SGD_SM9_2 = 0x00040400;

    public static final int SGD_SM9_3 = 0x00040800;

    public static final int SGD_SM9 = 0x00040100;

    /**
     * In algMap the HMac names share these hash ids, so convertAlgNameToJniId gives the same
     * result for "HMac-SM3" as for "SM3".
     */
    public static final int SGD_SM3 = 0x00000001;

    public static final int SGD_SHA1 = 0x00000002;

    public static final int SGD_SHA224 = 0x00000008;

    public static final int SGD_SHA256 = 0x00000004;

    public static final int SGD_SHA384 = 0x00000010;

    public static final int SGD_SHA512 = 0x00000020;

    public static final int SGD_SM3_RSA = 0x00010001;

    public static final int SGD_SM3_SM2 = 0x00020201;

    public static final int SGD_SM3_SM9 = 0x00040201;

    public static final int SGD_SHA1_RSA = 0x00010002;

    public static final int SGD_SHA256_RSA = 0x00010004;

    public static final int SGD_SHA224_RSA = 0x00010008;

    public static final int SGD_SHA384_RSA = 0x00010010;

    public static final int SGD_SHA512_RSA = 0x00010020;
    /**
     * 国密算法标准名称
     */
    public static final String HMAC_SM3 = "HMac-SM3";

    public static final String HMAC_SHA1 = "HMac-SHA1";

    public static final String HMAC_SHA256 = "HMac-SHA256";

    /**
     * In algMap this key and the bare "RSA" both resolve to SGD_RSA.
     */
    public static final String RSA_PKCS = "RSA/ECB/PKCS1PADDING";

    public static final String SM3_WITH_SM2 = "SM3WithSM2";

    public static final String SM3_WITH_SM9 = "SM3WithSM9";

    public static final String SHA1_WITH_RSA = "SHA1WithRSA";

    public static final String SHA224_WITH_RSA = "SHA224WithRSA";

    public static final String SHA256_WITH_RSA = "SHA256WithRSA";

    public static final String SHA384_WITH_RSA = "SHA384WithRSA";

    public static final String SHA512_WITH_RSA = "SHA512WithRSA";

    public static final String SM1_FPE = "SM1_FPE";

    public static final String SSF33_FPE = "SSF33_FPE";

    public static final String SM4_FPE = "SM4_FPE";

    public static final String AES_FPE = "AES_FPE";

    public static final String SM9_SIGN = "SM9_Sign";

    public static final String SM9_EXCHANGE = "SM9_Exchange";

    public static final String SM9_ENCRYPT = "SM9_Encrypt";

    public static final String ED25519 = "ED25519";

    /**
     * The padding suffixes alone are keys in paddingMap, so a caller can pass just the padding
     * part of a transformation and still get a code.
     */
    public static final String NO_PADDING = "NoPadding";

    public static final String PKCS5_PADDING = "PKCS5Padding";

    public static final String PKCS7_PADDING = "PKCS7Padding";

    /**
     * Maps a name to its native id. Many names collapse onto one id; for example "AES",
     * "AES/CBC/NoPadding", "AES/CBC/PKCS5Padding" and "AES/CBC/PKCS7Padding" all give SGD_AES_CBC.
     */
    private static final ConcurrentHashMap<String, Integer> algMap = new ConcurrentHashMap();

    /**
     * Besides signature algorithms, this map also holds hash, SM4, 3DES and public-key encryption
     * OIDs. convertAlgNameToOid reads it.
     */
    private static final ConcurrentHashMap<String, ASN1ObjectIdentifier> sigAlgName2OID = new ConcurrentHashMap();

    /**
     * This is the reverse lookup for convertOidToAlgName, but not an exact inverse: two OIDs built
     * from literal strings and hmac_sm3 have entries here and no matching forward entry.
     */
    private static final ConcurrentHashMap<ASN1ObjectIdentifier, String> oid2SigAlgName = new ConcurrentHashMap();

    /**
     * Maps a name to its padding code: 0 for none, 1 for PKCS5, 2 for PKCS7. Stream-like and
     * authenticated modes (GCM, CCM, CTR, OFB, CFB, ZUC EEA3) appear only with 0.
     */
    private static final ConcurrentHashMap<String, Integer> paddingMap = new ConcurrentHashMap();

    /**
     * Filled by initRsaAlgs during the static block. After that it is read when hashAlgs and
     * signAlgs are built.
     */
    public final static List<String> rsaHashAlgs = new ArrayList();

    public final static List<String> rsaSignAlgs = new ArrayList();

    public final static List<String> sm2HashAlgs = new ArrayList();

    public final static List<String> sm2SignAlgs = new ArrayList();

    // 摘要算法列表
    public final static List<String> hashAlgs = new ArrayList();

    // 签名算法列表
    public final static List<String> signAlgs = new ArrayList();

    static {
        // Every map entry is added here, and nothing else in the class writes to the maps, so
        // after class load the converters only read them.
        algMap.put(RSA_PKCS, SGD_RSA);
        algMap.put(RSA, SGD_RSA);
        algMap.put(SM2, SGD_SM2);
        algMap.put(ED25519, SGD_ED25519);
        algMap.put(SM9_SIGN, SGD_SM9_1);
        algMap.put(SM9_EXCHANGE, SGD_SM9_2);
        algMap.put(SM9_ENCRYPT, SGD_SM9_3);
        algMap.put(SM3, SGD_SM3);
        algMap.put(SHA1, SGD_SHA1);
        algMap.put(SHA256, SGD_SHA256);
        algMap.put(SHA224, SGD_SHA224);
        algMap.put(SHA384, SGD_SHA384);
        algMap.put(SHA512, SGD_SHA512);
        algMap.put(SHA1_WITH_RSA, SGD_SHA1_RSA);
        algMap.put(SHA256_WITH_RSA, SGD_SHA256_RSA);
        algMap.put(SM3_WITH_SM2, SGD_SM3_SM2);
        algMap.put(SM3_WITH_SM9, SGD_SM3_SM9);
        algMap.put(SHA224_WITH_RSA, SGD_SHA224_RSA);
        algMap.put(SHA384_WITH_RSA, SGD_SHA384_RSA);
        algMap.put(SHA512_WITH_RSA, SGD_SHA512_RSA);
        // A bare cipher name defaults to its CBC id, and ZUC defaults to EEA3. A caller that
        // passes only "SM4" therefore gets CBC.
        algMap.put(SM4, SGD_SM4_CBC);
        algMap.put(AES, SGD_AES_CBC);
        algMap.put(DES3, SGD_3DES_CBC);
        algMap.put(ZUC, SGD_ZUC_EEA3);
        // The NoPadding, PKCS5 and PKCS7 variants of one mode share a single id. Describing a full
        // transformation to native code therefore needs both convertAlgNameToJniId and
        // convertAlgNameToJniPaddingId.
        algMap.put(SM4_ECB_NOPADDING, SGD_SM4_ECB);
        algMap.put(SM4_CBC_NOPADDING, SGD_SM4_CBC);
        algMap.put(SM4_GCM_NOPADDING, SGD_SM4_GCM);
        algMap.put(SM4_CCM_NOPADDING, SGD_SM4_CCM);
        algMap.put(SM4_CTR_NOPADDING, SGD_SM4_CTR);
        algMap.put(SM4_OFB_NOPADDING, SGD_SM4_OFB);
        algMap.put(SM4_CFB_NOPADDING, SGD_SM4_CFB);
        algMap.put(SM4_ECB_PKCS5PADDING, SGD_SM4_ECB);
        algMap.put(SM4_CBC_PKCS5PADDING, SGD_SM4_CBC);
        algMap.put(SM4_ECB_PKCS7PADDING, SGD_SM4_ECB);
        algMap.put(SM4_CBC_PKCS7PADDING, SGD_SM4_CBC);

        algMap.put(AES_CBC_NOPADDING, SGD_AES_CBC);
        algMap.put(AES_ECB_NOPADDING, SGD_AES_ECB);
        algMap.put(AES_GCM_NOPADDING, SGD_AES_GCM);
        algMap.put(AES_CCM_NOPADDING, SGD_AES_CCM);
        algMap.put(AES_CTR_NOPADDING, SGD_AES_CTR);
        algMap.put(AES_OFB_NOPADDING, SGD_AES_OFB);
        algMap.put(AES_CFB_NOPADDING, SGD_AES_CFB);
        algMap.put(AES_CBC_PKCS5PADDING, SGD_AES_CBC);
        algMap.put(AES_ECB_PKCS5PADDING, SGD_AES_ECB);
        algMap.put(AES_CBC_PKCS7PADDING, SGD_AES_CBC);
        algMap.put(AES_ECB_PKCS7PADDING, SGD_AES_ECB);

        algMap.put(DES3_ECB_NOPADDING, SGD_3DES_ECB);
        algMap.put(DES3_CBC_NOPADDING, SGD_3DES_CBC);
        algMap.put(DES3_OFB_NOPADDING, SGD_3DES_OFB);
        algMap.put(DES3_CFB_NOPADDING, SGD_3DES_CFB);
        algMap.put(DES3_ECB_PKCS5PADDING, SGD_3DES_ECB);
        algMap.put(DES3_CBC_PKCS5PADDING, SGD_3DES_CBC);
        algMap.put(DES3_ECB_PKCS7PADDING, SGD_3DES_ECB);
        algMap.put(DES3_CBC_PKCS7PADDING, SGD_3DES_CBC);

        algMap.put(ZUC_EEA3_NOPADDING, SGD_ZUC_EEA3);

        // The HMac names reuse the plain hash ids rather than having ids of their own.
        algMap.put(HMAC_SM3, SGD_SM3);
        algMap.put(HMAC_SHA1, SGD_SHA1);
        algMap.put(HMAC_SHA256, SGD_SHA256);

        // Each format-preserving name maps to its own FPE id. These names have no paddingMap
        // entry, so convertAlgNameToJniPaddingId throws for them.
        algMap.put(SM1_FPE, SGD_SM1_FPE);
        algMap.put(SSF33_FPE, SGD_SSF33_FPE);
        algMap.put(SM4_FPE, SGD_SM4_FPE);
        algMap.put(AES_FPE, SGD_AES_FPE);

        // Bare names such as "SM4" or "AES" are not keys in paddingMap, so asking for their
        // padding code throws even though algMap resolves them.
        paddingMap.put(SM4_ECB_NOPADDING, 0);
        paddingMap.put(SM4_CBC_NOPADDING, 0);
        paddingMap.put(SM4_GCM_NOPADDING, 0);
        paddingMap.put(SM4_CCM_NOPADDING, 0);
        paddingMap.put(SM4_CTR_NOPADDING, 0);
        paddingMap.put(SM4_OFB_NOPADDING, 0);
        paddingMap.put(SM4_CFB_NOPADDING, 0);
        paddingMap.put(SM4_ECB_PKCS5PADDING, 1);
        paddingMap.put(SM4_CBC_PKCS5PADDING, 1);
        paddingMap.put(SM4_ECB_PKCS7PADDING, 2);
        paddingMap.put(SM4_CBC_PKCS7PADDING, 2);

        paddingMap.put(AES_CBC_NOPADDING, 0);
        paddingMap.put(AES_ECB_NOPADDING, 0);
        paddingMap.put(AES_GCM_NOPADDING, 0);
        paddingMap.put(AES_CCM_NOPADDING, 0);
        paddingMap.put(AES_CTR_NOPADDING, 0);
        paddingMap.put(AES_OFB_NOPADDING, 0);
        paddingMap.put(AES_CFB_NOPADDING, 0);
        paddingMap.put(AES_CBC_PKCS5PADDING, 1);
        paddingMap.put(AES_ECB_PKCS5PADDING, 1);
        paddingMap.put(AES_CBC_PKCS7PADDING, 2);
        paddingMap.put(AES_ECB_PKCS7PADDING, 2);

        paddingMap.put(DES3_ECB_NOPADDING, 0);
        paddingMap.put(DES3_CBC_NOPADDING, 0);
        paddingMap.put(DES3_OFB_NOPADDING, 0);
        paddingMap.put(DES3_CFB_NOPADDING, 0);
        paddingMap.put(DES3_ECB_PKCS5PADDING, 1);
        paddingMap.put(DES3_CBC_PKCS5PADDING, 1);
        paddingMap.put(DES3_ECB_PKCS7PADDING, 2);
        paddingMap.put(DES3_CBC_PKCS7PADDING, 2);

        paddingMap.put(ZUC_EEA3_NOPADDING, 0);

        // Bare padding suffixes are included so that a padding string split off a transformation
        // can be looked up directly.
        paddingMap.put(PKCS7_PADDING, 2);
        paddingMap.put(PKCS5_PADDING, 1);
        paddingMap.put(NO_PADDING, 0);

        // 签名算法名称
        sigAlgName2OID.put(SHA1_WITH_RSA, PKCSObjectIdentifiers.sha1WithRSAEncryption);
        sigAlgName2OID.put(SHA256_WITH_RSA, PKCSObjectIdentifiers.sha256WithRSAEncryption);
        sigAlgName2OID.put(SM3_WITH_SM2, GMObjectIdentifiers.sm2sign_with_sm3);
        // Hash names map to digest OIDs here; SHA1 uses the OIW identifier and SHA256 the NIST
        // one.
        sigAlgName2OID.put(SHA1, OIWObjectIdentifiers.idSHA1);
        sigAlgName2OID.put(SHA256, NISTObjectIdentifiers.id_sha256);
        sigAlgName2OID.put(SM3, GMObjectIdentifiers.sm3);

        // Only the PKCS5 SM4 variants get OIDs. "SM4/CBC/PKCS7Padding" or any NoPadding SM4 name
        // makes convertAlgNameToOid throw.
        sigAlgName2OID.put(SM4_ECB_PKCS5PADDING, GMObjectIdentifiers.sms4_ecb);
        sigAlgName2OID.put(SM4_CBC_PKCS5PADDING, GMObjectIdentifiers.sms4_cbc);

        sigAlgName2OID.put(SM2, GMObjectIdentifiers.sm2encrypt);
        sigAlgName2OID.put(RSA_PKCS, PKCSObjectIdentifiers.rsaEncryption);
        sigAlgName2OID.put(DES3_CBC_PKCS5PADDING, PKCSObjectIdentifiers.des_EDE3_CBC);


        // These entries mirror the forward map, so each name added above round-trips through
        // convertAlgNameToOid and convertOidToAlgName.
        oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, SHA1_WITH_RSA);
        oid2SigAlgName.put(PKCSObjectIdentifiers.sha256WithRSAEncryption, SHA256_WITH_RSA);
        oid2SigAlgName.put(GMObjectIdentifiers.sm2sign_with_sm3, SM3_WITH_SM2);
        oid2SigAlgName.put(OIWObjectIdentifiers.idSHA1, SHA1);
        oid2SigAlgName.put(NISTObjectIdentifiers.id_sha256, SHA256);
        oid2SigAlgName.put(GMObjectIdentifiers.sm3, SM3);
        // A second OID, given as a literal dotted string, also resolves to SM3. Converting "SM3"
        // forward again yields GMObjectIdentifiers.sm3, not this literal.
        oid2SigAlgName.put(new ASN1ObjectIdentifier("1.2.156.10197.1.401.1"), SM3);
        oid2SigAlgName.put(GMObjectIdentifiers.hmac_sm3, HMAC_SM3);
        oid2SigAlgName.put(GMObjectIdentifiers.sms4_ecb, SM4_ECB_PKCS5PADDING);
        oid2SigAlgName.put(GMObjectIdentifiers.sms4_cbc, SM4_CBC_PKCS5PADDING);
        // This literal OID also resolves to the SM4 CBC PKCS5 name, which maps forward to
        // GMObjectIdentifiers.sms4_cbc.
        oid2SigAlgName.put(new ASN1ObjectIdentifier("1.2.156.10197.1.104"), SM4_CBC_PKCS5PADDING);
        oid2SigAlgName.put(GMObjectIdentifiers.sm2encrypt, SM2);
        oid2SigAlgName.put(PKCSObjectIdentifiers.rsaEncryption, RSA_PKCS);
        oid2SigAlgName.put(PKCSObjectIdentifiers.des_EDE3_CBC, DES3_CBC_PKCS5PADDING);

        // initAlgs copies the RSA and SM2 lists, so those lists must be filled first. If initAlgs
        // ran earlier, hashAlgs and signAlgs would stay empty and convertSignAlgToHashAlgc would
        // reject every name.
        initRsaAlgs();
        initSm2Algs();
        initAlgs();

    }

    // 时间戳策略id
    public final static ASN1ObjectIdentifier TSA_POLICY_ID = KeyPurposeId.id_kp_timeStamping.toOID();

    /**
     * SM2 entries go first, so hashAlgs becomes [SM3, SHA1, SHA224, SHA256, SHA384, SHA512] and
     * signAlgs becomes [SM3WithSM2, SHA1WithRSA, SHA224WithRSA, SHA256WithRSA, SHA384WithRSA,
     * SHA512WithRSA].
     */
    private static void initAlgs() {
        hashAlgs.addAll(sm2HashAlgs);
        hashAlgs.addAll(rsaHashAlgs);

        signAlgs.addAll(sm2SignAlgs);
        signAlgs.addAll(rsaSignAlgs);
    }

    /**
     * These literals are equal to the SHA and WithRSA constants declared above, so equals checks
     * against either form agree.
     */
    private static void initRsaAlgs() {
        rsaHashAlgs.add("SHA1");
        rsaHashAlgs.add("SHA224");
        rsaHashAlgs.add("SHA256");
        rsaHashAlgs.add("SHA384");
        rsaHashAlgs.add("SHA512");

        rsaSignAlgs.add("SHA1WithRSA");
        rsaSignAlgs.add("SHA224WithRSA");
        rsaSignAlgs.add("SHA256WithRSA");
        rsaSignAlgs.add("SHA384WithRSA");
        rsaSignAlgs.add("SHA512WithRSA");
    }

    /**
     * SM2 pairs with exactly one hash, SM3, and one signature name.
     */
    private static void initSm2Algs() {
        sm2HashAlgs.add("SM3");

        sm2SignAlgs.add("SM3WithSM2");
    }

    /**
     * Looks up the exact name. For example, "AES/GCM/NoPadding" returns SGD_AES_GCM, while "aes"
     * throws PkiException with code 11007005. ConcurrentHashMap.get throws NullPointerException on
     * a null key.
     */
    public static int convertAlgNameToJniId(String algorithm) throws PkiException {
        Integer jniId = algMap.get(algorithm);
        if (jniId == null) {
            throw new PkiException("11007005算法名称转换JNI_ID失败 数据转换不支持 " + algorithm);
        }
        return jniId;
    }

    /**
     * For example, "SM4/CBC/PKCS7Padding" returns 2 and "NoPadding" returns 0. A null name throws
     * NullPointerException from the map lookup.
     */
    public static int convertAlgNameToJniPaddingId(String algorithm) throws PkiException {
        Integer jniPaddingId = paddingMap.get(algorithm);
        if (jniPaddingId == null) {
            throw new PkiException("11007006算法名称转换JNI_PADDINIG_ID失败 数据转换不支持 " + algorithm);
        }
        return jniPaddingId;
    }


    /**
     * Only three signature names are accepted. The two RSA ones give the PKCS#7 signedData OID,
     * and SM3WithSM2 gives the SM2 SignedData OID. The outer test means the inner else is reached
     * only for SM3WithSM2. Other RSA names such as SHA512WithRSA throw, and a null argument throws
     * NullPointerException.
     */
    public static ASN1ObjectIdentifier convertAlgNameToPkcs7SignDataOid(String algorithm) throws PkiException {
        if (algorithm.equals(SHA1_WITH_RSA) || algorithm.equals(SHA256_WITH_RSA) || algorithm.equals(SM3_WITH_SM2)) {
            if (SHA1_WITH_RSA.equals(algorithm) || SHA256_WITH_RSA.equals(algorithm)) {
                return PKCSObjectIdentifiers.signedData;
            } else {
                return GMObjectIdentifiers.OID_CN_SM2_P7_SignedData;
            }
        } else {
            throw new PkiException("11007003算法名称转换PKCS7_SIGNDATA_OID失败 数据转换不支持 " + algorithm);
        }
    }

    /**
     * Five names are accepted and split by key family: SHA1WithRSA, SHA256WithRSA and the RSA
     * PKCS1 transformation give PKCS#7 data, while SM3WithSM2 and SM2 give the SM2 data OID.
     */
    public static ASN1ObjectIdentifier convertAlgToPkcs7DataOid(String algorithm) throws PkiException {
        if (algorithm.equals(SHA1_WITH_RSA) || algorithm.equals(SHA256_WITH_RSA) || algorithm.equals(SM3_WITH_SM2) || algorithm.equals(RSA_PKCS) || algorithm.equals(SM2)) {
            if (SHA1_WITH_RSA.equals(algorithm) || SHA256_WITH_RSA.equals(algorithm) || RSA_PKCS.equals(algorithm)) {
                return PKCSObjectIdentifiers.data;
            } else {
                return GMObjectIdentifiers.OID_CN_SM2_P7_DATA;
            }
        } else {
            throw new PkiException("11007002算法名称转换PKCS7_DATA_OID失败 数据转换不支持 " + algorithm);
        }
    }

    /**
     * Uses the same five names and the same RSA/SM2 split as convertAlgToPkcs7DataOid, returning
     * the envelopedData content type for the family.
     */
    public static ASN1ObjectIdentifier convertAlgToEnvelopedDataOid(String algorithm) throws PkiException {
        if (algorithm.equals(SHA1_WITH_RSA) || algorithm.equals(SHA256_WITH_RSA) || algorithm.equals(SM3_WITH_SM2) || algorithm.equals(RSA_PKCS) || algorithm.equals(SM2)) {
            if (SHA1_WITH_RSA.equals(algorithm) || SHA256_WITH_RSA.equals(algorithm) || RSA_PKCS.equals(algorithm)) {
                return PKCSObjectIdentifiers.envelopedData;
            } else {
                return GMObjectIdentifiers.OID_CN_SM2_P7_EnvelpedData;
            }
        } else {
            throw new PkiException("11007002算法名称转换PKCS7_DATA_OID失败 数据转换不支持 " + algorithm);
        }
    }

    /**
     * Both signature names and encryption names are accepted, and each resolves to its key
     * family's encryption OID. For example, "SM3WithSM2" and "SM2" both give sm2encrypt.
     */
    public static ASN1ObjectIdentifier convertAlgNameToEncryptOid(String algorithm) throws PkiException {
        if (algorithm.equals(SHA1_WITH_RSA) || algorithm.equals(SHA256_WITH_RSA) || algorithm.equals(SM3_WITH_SM2) || algorithm.equals(RSA_PKCS) || algorithm.equals(SM2)) {
            if (SHA1_WITH_RSA.equals(algorithm) || SHA256_WITH_RSA.equals(algorithm) || RSA_PKCS.equals(algorithm)) {
                return PKCSObjectIdentifiers.rsaEncryption;
            } else {
                return GMObjectIdentifiers.sm2encrypt;
            }
        } else {
            throw new PkiException("11007004算法名称转换ENCRYPT_OID失败 数据转换不支持 " + algorithm);
        }
    }

    /**
     * Matches convertAlgNameToEncryptOid for the RSA family, which also returns rsaEncryption
     * here. It differs only in the SM2 branch, which returns sm2sign instead of sm2encrypt.
     */
    public static ASN1ObjectIdentifier convertAlgNameToSignOid(String algorithm) throws PkiException {
        if (algorithm.equals(SHA1_WITH_RSA) || algorithm.equals(SHA256_WITH_RSA) || algorithm.equals(SM3_WITH_SM2) || algorithm.equals(RSA_PKCS) || algorithm.equals(SM2)) {
            if (SHA1_WITH_RSA.equals(algorithm) || SHA256_WITH_RSA.equals(algorithm) || RSA_PKCS.equals(algorithm)) {
                return PKCSObjectIdentifiers.rsaEncryption;
            } else {
                return GMObjectIdentifiers.sm2sign;
            }
        } else {
            throw new PkiException("11007004算法名称转换ENCRYPT_OID失败 数据转换不支持 " + algorithm);
        }
    }

    /**
     * Looks the name up in sigAlgName2OID. For example, "SHA256" gives NIST id_sha256, while
     * "SHA512WithRSA" has no entry and throws code 11007010.
     */
    public static ASN1ObjectIdentifier convertAlgNameToOid(String algorithm) throws PkiException {
        ASN1ObjectIdentifier oid = sigAlgName2OID.get(algorithm);
        if (oid == null) {
            throw new PkiException("11007010算法名称转换为算法标识OID失败 数据转换不支持 " + algorithm);
        }
        return oid;
    }

    /**
     * Looks the OID up in oid2SigAlgName. For example, des_EDE3_CBC gives
     * "DESede/CBC/PKCS5Padding". A null oid throws NullPointerException from the map lookup before
     * the message is built.
     */
    public static String convertOidToAlgName(ASN1ObjectIdentifier oid) throws PkiException {
        String algName = oid2SigAlgName.get(oid);
        if (algName == null) {
            throw new PkiException("11007009算法标识OID转换为算法名称失败 数据转换不支持 " + oid.getId());
        }
        return algName;
    }


    /**
     * Accepts only SHA1WithRSA, SHA256WithRSA and SM3WithSM2. The final else is reached only for
     * SM3WithSM2, so it returns SM3; SHA384WithRSA throws here.
     */
    public static String convertSignAlgToHashAlg(String sigAlg) throws PkiException {
        if (sigAlg.equals(SHA1_WITH_RSA) || sigAlg.equals(SHA256_WITH_RSA) || sigAlg.equals(SM3_WITH_SM2)) {
            if (SHA1_WITH_RSA.equals(sigAlg)) {
                return SHA1;
            } else if (SHA256_WITH_RSA.equals(sigAlg)) {
                return SHA256;
            } else {
                return SM3;
            }
        } else {
            throw new PkiException("11007007签名算法名称转换为摘要算法名称失败 数据转换不支持 " + sigAlg);
        }
    }

    /**
     * Accepts any name in signAlgs, so all five RSA signatures map to their hash; for example,
     * "SHA384WithRSA" returns "SHA384". Every other accepted name falls to the last branch and
     * returns SM3. Today that is only SM3WithSM2, but any other name added to signAlgs would also
     * get SM3.
     */
    public static String convertSignAlgToHashAlgc(String sigAlg) throws PkiException {
        if (signAlgs.contains(sigAlg)) {
            if (SHA1_WITH_RSA.equals(sigAlg)) {
                return SHA1;
            } else if (SHA256_WITH_RSA.equals(sigAlg)) {
                return SHA256;
            } else if (SHA224_WITH_RSA.equals(sigAlg)) {
                return SHA224;
            } else if (SHA384_WITH_RSA.equals(sigAlg)) {
                return SHA384;
            } else if (SHA512_WITH_RSA.equals(sigAlg)) {
                return SHA512;

            } else {
                return SM3;
            }
        } else {
            throw new PkiException("11007007签名算法名称转换为摘要算法名称失败 数据转换不支持 " + sigAlg);
        }
    }

    /**
     * This is the inverse of convertSignAlgToHashAlg for the same three pairs. SM3 yields
     * SM3WithSM2, and SHA224, SHA384 and SHA512 throw code 11007008.
     */
    public static String convertHashAlgToSignAlg(String hashAlg) throws PkiException {
        if (hashAlg.equals(SHA1) || hashAlg.equals(SHA256) || hashAlg.equals(SM3)) {
            if (SHA1.equals(hashAlg)) {
                return SHA1_WITH_RSA;
            } else if (SHA256.equals(hashAlg)) {
                return SHA256_WITH_RSA;
            } else {
                return SM3_WITH_SM2;
            }
        } else {
            throw new PkiException("11007008摘要算法名称转换为签名算法名称失败 数据转换不支持 " + hashAlg);
        }
    }

    /**
     * 获取签名算法
     *
     * @param sigAlgMsg 算法名称
     */
    public static AlgorithmIdentifier convertAlgorithmIdentifier(String sigAlgMsg) throws PkiException {
        // The checks run in order and match substrings of the upper-cased name, so the first hit
        // wins: "SHA1WithRSA" stops at the SHA1 test, SHA224, SHA384 and SHA512 get their own
        // RSA identifiers, and any other name containing "RSA" gets the SHA256-with-RSA identifier.
        // Only names matching none of SHA1, SHA224, SHA256, SHA384, SHA512, RSA, SM3 or SM2 throw.
        // A null argument throws NullPointerException, not PkiException.
        if (sigAlgMsg.toUpperCase().contains("SHA1")) {
            // Each identifier returned carries an explicit DERNull parameter, including the SM2
            // one.
            return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE);
        }
        if (sigAlgMsg.toUpperCase().contains("SHA512")) {
            return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha512WithRSAEncryption, DERNull.INSTANCE);
        }
        if (sigAlgMsg.toUpperCase().contains("SHA384")) {
            return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha384WithRSAEncryption, DERNull.INSTANCE);
        }
        if (sigAlgMsg.toUpperCase().contains("SHA224")) {
            return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha224WithRSAEncryption, DERNull.INSTANCE);
        }
        // For example, "RSA" or "SHA256WithRSA" reaches this test and gets the SHA256-with-RSA
        // identifier.
        if (sigAlgMsg.toUpperCase().contains("SHA256") || sigAlgMsg.toUpperCase().contains("RSA")) {
            return new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        }
        // The earlier RSA test takes precedence, so a name such as "SM3WithRSA" never reaches this
        // branch and gets the SHA256-with-RSA identifier.
        if (sigAlgMsg.toUpperCase().contains("SM3") || sigAlgMsg.toUpperCase().contains("SM2")) {
            return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3, DERNull.INSTANCE);
        } else {
            throw new PkiException("11007010", "算法名称转换为算法标识OID失败 :" + sigAlgMsg);
        }
    }

    /**
     * Only PKCS5 SM4 and DESede transformations in ECB or CBC are accepted. AES names and any
     * other padding throw code 11007011.
     */
    public static String convertSymmAlgToSymmKeyAlg(String symmAlg) throws PkiException {
        if ("SM4/CBC/PKCS5Padding".equals(symmAlg) || "SM4/ECB/PKCS5Padding".equals(symmAlg)) {
            return "SM4";
        } else if ("DESede/CBC/PKCS5Padding".equals(symmAlg) || "DESede/ECB/PKCS5Padding".equals(symmAlg)) {
            return "DESede";
        } else {
            throw new PkiException("11007011算法名称转换为密钥名称失败 数据转换不支持 symmAlg = " + symmAlg);
        }
    }

    /**
     * Matches exactly. The bare "RSA" returns false here even though algMap resolves it, and a
     * null argument throws NullPointerException.
     */
    public static boolean checkAsymEncDecAlg(String asymEncAlg) {
        if (asymEncAlg.equals("RSA/ECB/PKCS1PADDING") || asymEncAlg.equals("SM2")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The three accepted names are exactly the symmetric transformations that sigAlgName2OID holds
     * OIDs for, so each one resolves through convertAlgNameToOid. DESede ECB is rejected here
     * although convertSymmAlgToSymmKeyAlg accepts it.
     */
    public static boolean checkEnvelopSymmEncDecAlg(String envelopSymmAlg) {
        if (envelopSymmAlg.equals("SM4/ECB/PKCS5Padding") || envelopSymmAlg.equals("SM4/CBC/PKCS5Padding") || envelopSymmAlg.equals("DESede/CBC/PKCS5Padding")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The accepted list matches, name for name, the transformation-string keys of paddingMap:
     * eleven SM4 names, eight DESede, eleven AES and one ZUC. Each accepted name therefore
     * resolves through both convertAlgNameToJniId and convertAlgNameToJniPaddingId.
     */
    public static boolean checkSymmEncDecAlg(String alg) {
        if (alg.equals("SM4/ECB/PKCS5Padding") || alg.equals("SM4/CBC/PKCS5Padding") || alg.equals("SM4/ECB/PKCS7Padding") || alg.equals("SM4/CBC/PKCS7Padding") || alg.equals("SM4/CBC/NoPadding") || alg.equals("SM4/ECB/NoPadding") || alg.equals("SM4/GCM/NoPadding") || alg.equals("SM4/CCM/NoPadding") || alg.equals("SM4/CTR/NoPadding") || alg.equals("SM4/OFB/NoPadding") || alg.equals("SM4/CFB/NoPadding") ||

                alg.equals("DESede/CBC/PKCS5Padding") || alg.equals("DESede/ECB/PKCS5Padding") || alg.equals("DESede/CBC/PKCS7Padding") || alg.equals("DESede/ECB/PKCS7Padding") ||

                alg.equals("DESede/CBC/NoPadding") || alg.equals("DESede/ECB/NoPadding") || alg.equals("DESede/OFB/NoPadding") || alg.equals("DESede/CFB/NoPadding") ||

                alg.equals("AES/ECB/PKCS5Padding") || alg.equals("AES/CBC/PKCS5Padding") || alg.equals("AES/ECB/PKCS7Padding") || alg.equals("AES/CBC/PKCS7Padding") ||

                alg.equals("AES/ECB/NoPadding") || alg.equals("AES/GCM/NoPadding") || alg.equals("AES/CCM/NoPadding") || alg.equals("AES/CBC/NoPadding") || alg.equals("AES/CTR/NoPadding") ||
                alg.equals("AES/OFB/NoPadding") || alg.equals("AES/CFB/NoPadding") ||

                alg.equals("ZUC/EEA3/NoPadding")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each of the four accepted FPE names is a key in algMap but not in paddingMap, so only the
     * JNI id lookup succeeds for them.
     */
    public static boolean checkSymmFPEAlg(String alg) {
        if (alg.equals("SM1_FPE") || alg.equals("AES_FPE") || alg.equals("SM4_FPE") || alg.equals("SSF33_FPE")) {
            return true;
        } else {
            return false;
        }
    }
}
