/*
 * Builds and checks PKCS#7 SignedData with BouncyCastle ASN.1 types and a GaiaProvider that
 * hashes, signs and verifies. The assemb methods take a Base64 certificate and bytes that were
 * signed elsewhere and pass them to Pkcs7Generator. The pkcs7Sign methods first hash and sign
 * through the provider. getAttrV builds the authenticated attributes (content type, signing time,
 * message digest), assembPlainText encodes them as a DER SET for an outside signer, and the
 * assembPkcs7SignDigest methods read such a SET back. Both verify methods check only the first
 * certificate and first signer info, and return that certificate's DER bytes on success or null on
 * a failed check.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.constant.AttributeEnum;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.generator.Pkcs7Generator;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.structure.BjcaPkcs7Sign;
import org.bouncycastle.util.encoders.Base64;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

public class Pkcs7Util {
    /**
     * Used for hashing, signing and verifying by pkcs7Sign, pkcs7SignDigest and both verify
     * methods; the assemb methods never touch it.
     */
    private GaiaProvider provider;

    public Pkcs7Util(GaiaProvider proxy) {
        this.provider = proxy;
    }

    /**
     * 构造pkcs7属性签名数据
     */
    private ASN1EncodableVector getAttrV(ASN1ObjectIdentifier oid, byte[] certDigest) {
        // The signing time comes from the current clock, so two calls with the same inputs give
        // different attribute sets and different encodings.
        ASN1EncodableVector attributes = new ASN1EncodableVector();

        Attribute[] attrs = {
                new Attribute(CMSAttributes.contentType, new DERSet(
                        oid)),
                new Attribute(CMSAttributes.signingTime, new DERSet(
                        new Time(new Date()))),
                new Attribute(CMSAttributes.messageDigest, new DERSet(
                        new DEROctetString(certDigest)))};

        attributes.add(attrs[0]);
        attributes.add(attrs[1]);
        attributes.add(attrs[2]);

        return attributes;
    }

    /**
     * Reads back a DER SET such as the one assembPlainText returns and copies its first three
     * elements into a new vector; elements past the third are dropped.
     */
    private ASN1EncodableVector getAttrVFromAssembPlainText(byte[] plaintext) {
        ASN1Object asn1Object = ASN1Util.checkAndGetASN1Object(plaintext);
        // Wrapping the parsed object in a one-element set makes getObjectAt(0) return that object,
        // and the cast throws if the input is not a SET; callers catch this and wrap it as
        // PkiException 11008001.
        DERSet derSet = new DERSet(asn1Object.toASN1Primitive());
        ASN1Set objAt = (ASN1Set) derSet.getObjectAt(0);
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        // The input must hold at least three elements, or getObjectAt throws.
        attributes.add(objAt.getObjectAt(0));
        attributes.add(objAt.getObjectAt(1));
        attributes.add(objAt.getObjectAt(2));
        return attributes;
    }

    /**
     * Maps the sign policy to its hash name, for example SHA256WithRSA to its hash. For SM3 it
     * parses the certificate and attaches an SM3Param built from its public key data; other hashes
     * carry only the name.
     */
    private AlgPolicy getHashPolicy(String signAlgPolicyType, byte[] certBytes) throws PkiException {

        String algName = AlgConstant.convertSignAlgToHashAlg(signAlgPolicyType);
        if ("SM3".equals(algName)) {
            BjcaCert bjcaCert = new BjcaCert(certBytes);
            byte[] publicKeyData = bjcaCert.getPublicKeyData();
            SM3Param sm3Param = new SM3Param(publicKeyData);
            return new AlgPolicy(algName, sm3Param);
        }
        return new AlgPolicy(algName);
    }


    /**
     * The policy check runs before the try block, so an unsupported type throws PkiException with
     * the type in its message. A failure after that, such as a bad Base64 certificate, is wrapped
     * with code 11008001.
     */
    public byte[] assembPkcs7Sign(AlgPolicy signPolicy, byte[] content, String certBase64, byte[] sign, boolean isP7detached) throws PkiException {
        String policyTypeErrMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2") ||
                signAlgPolicyType.equals("SHA256WithRSA") ||
                signAlgPolicyType.equals("SHA1WithRSA"))) {
            throw new PkiException("11008001", policyTypeErrMsg);
        }
        try {

            byte[] cermbyte = Base64.decode(certBase64);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(cermbyte));
            Certificate[] certs = {cert};
            Pkcs7Generator p7 = new Pkcs7Generator();
            byte[] pkcs7SignresultBase64;

            // The content always fills the fourth generator slot, and sign fills the fifth only
            // when isP7detached is true; otherwise the fifth slot is null.
            if (isP7detached) {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, content, sign, null, null);
            } else {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, content, null, null, null);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }


    /**
     * Same as the overload above, except that str and byTime go to the generator in both branches
     * instead of nulls.
     */
    public byte[] assembPkcs7Sign(AlgPolicy signPolicy, byte[] content, String certBase64, byte[] sign, boolean isP7detached, AttributeEnum str, byte[] byTime) throws PkiException {
        String policyTypeErrMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2") ||
                signAlgPolicyType.equals("SHA256WithRSA") ||
                signAlgPolicyType.equals("SHA1WithRSA"))) {
            throw new PkiException("11008001", policyTypeErrMsg);
        }
        try {

            byte[] cermbyte = Base64.decode(certBase64);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(cermbyte));
            Certificate[] certs = {cert};
            Pkcs7Generator p7 = new Pkcs7Generator();
            byte[] pkcs7SignresultBase64;

            if (isP7detached) {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, content, sign, str, byTime);
            } else {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, content, null, str, byTime);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }

    /**
     * year fills the generator slot that pkcs7SignDigest fills with its own computed signature.
     * When isP7detached is true, month must be a DER SET of at least three attributes, like
     * assembPlainText's output.
     */
    public byte[] assembPkcs7SignDigest(AlgPolicy signPolicy, String certBase64, byte[] year, byte[] month, boolean isP7detached) throws PkiException {
        String policyTypeErrMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2") ||
                signAlgPolicyType.equals("SHA256WithRSA") ||
                signAlgPolicyType.equals("SHA1WithRSA"))) {
            throw new PkiException("11008001", policyTypeErrMsg);
        }
        try {

            byte[] cermbyte = Base64.decode(certBase64);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(cermbyte));
            Certificate[] certs = {cert};
            Pkcs7Generator p7 = new Pkcs7Generator();
            byte[] pkcs7SignresultBase64;

            if (isP7detached) {

                // The attributes are rebuilt from month rather than created fresh, so the signed
                // encoding and the embedded attributes stay the same.
                ASN1EncodableVector attributes = getAttrVFromAssembPlainText(month);
                pkcs7SignresultBase64 = p7.getAttributeEncoded(signPolicy, certs, null, year, attributes, null, null);
            } else {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, year, null, null, null);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }


    /**
     * Same flow as the overload above, with attributeEnum and byTotal forwarded in both branches.
     */
    public byte[] assembPkcs7SignDigest(AlgPolicy signPolicy, String certBase64, byte[] year, byte[] month, boolean isP7detached, AttributeEnum attributeEnum, byte[] byTotal) throws PkiException {
        String policyTypeErrMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2") ||
                signAlgPolicyType.equals("SHA256WithRSA") ||
                signAlgPolicyType.equals("SHA1WithRSA"))) {
            throw new PkiException("11008001", policyTypeErrMsg);
        }
        try {

            byte[] cermbyte = Base64.decode(certBase64);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(cermbyte));
            Certificate[] certs = {cert};
            Pkcs7Generator p7 = new Pkcs7Generator();
            byte[] pkcs7SignresultBase64;

            if (isP7detached) {

                ASN1EncodableVector attributes = getAttrVFromAssembPlainText(month);
                pkcs7SignresultBase64 = p7.getAttributeEncoded(signPolicy, certs, null, year, attributes, attributeEnum, byTotal);
            } else {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, year, null, attributeEnum, byTotal);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }


    /**
     * For example, an SM3WithSM2 policy and a 32-byte certSha give a SET of content type (the
     * policy's data OID), the current signing time and certSha as the message digest. That
     * encoding is what an outside signer signs, and it is the shape getAttrVFromAssembPlainText
     * expects.
     */
    public byte[] assembPlainText(AlgPolicy signPolicy, byte[] certSha) throws PkiException {
        String signAlgPolicyType = signPolicy.getPolicyType();
        ASN1ObjectIdentifier oid = AlgConstant.convertAlgToPkcs7DataOid(signAlgPolicyType);
        ASN1EncodableVector attributes = getAttrV(oid, certSha);
        DERSet ds = new DERSet(attributes);

        try {
            return ds.getEncoded();
        } catch (IOException e) {
            throw new PkiException("11008007", "构造p7属性签名原文失败 ", e);
        }
    }


    /**
     * Accepts only SM3WithSM2; bySignData reaches the generator only when isP7detached is true.
     */
    public byte[] assembSm2Pkcs7Sign(AlgPolicy signPolicy, byte[] year, String certBase64, byte[] bySignData, boolean isP7detached, AttributeEnum attributeEnum, byte[] byTotal) throws PkiException {
        String policyTypeErrMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2"))) {
            throw new PkiException("11008001", policyTypeErrMsg);
        }
        try {

            byte[] cermbyte = Base64.decode(certBase64);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(cermbyte));
            Certificate[] certs = {cert};
            Pkcs7Generator p7 = new Pkcs7Generator();
            byte[] pkcs7SignresultBase64;

            if (isP7detached) {
                pkcs7SignresultBase64 = p7.getSm2Pkcs7Encoded(signPolicy, certs, null, year, bySignData, attributeEnum, byTotal);
            } else {
                pkcs7SignresultBase64 = p7.getSm2Pkcs7Encoded(signPolicy, certs, null, year, null, attributeEnum, byTotal);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }


    public BjcaPkcs7Sign parseP7Structure(byte[] p7) throws PkiException {
        return new BjcaPkcs7Sign(p7);
    }


    /**
     * Hashes bySignData with the hash matching the policy (SM3 also uses the certificate's public
     * key), signs that hash with privKey, and embeds the result. The signature always goes in the
     * fourth generator slot, and the original data goes in the fifth only when isP7detached is
     * true.
     */
    public byte[] pkcs7Sign(AlgPolicy signPolicy, BjcaKey privKey, String mainCert, byte[] bySignData, boolean isP7detached) throws PkiException {
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2") ||
                signAlgPolicyType.equals("SHA256WithRSA") ||
                signAlgPolicyType.equals("SHA1WithRSA"))) {
            String errorMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
            throw new PkiException("11008001", errorMsg);
        }
        try {

            byte[] mainCertByte = Base64.decode(mainCert);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(mainCertByte));
            Certificate[] certs = {cert};
            AlgPolicy hashPolicy = getHashPolicy(signAlgPolicyType, mainCertByte);


            byte[] sign;
            Pkcs7Generator p7 = new Pkcs7Generator();
            byte[] pkcs7SignresultBase64;
            byte[] certSha1 = provider.hash(hashPolicy, bySignData);
            sign = provider.signHashedData(signPolicy, certSha1, privKey);
            if (isP7detached) {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, sign, bySignData, null, null);
            } else {

                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, sign, null, null, null);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }


    /**
     * bySignData is taken as an already computed digest. When isP7detached is true it becomes the
     * messageDigest attribute and the signature covers the attribute set; otherwise the digest is
     * signed directly.
     */
    public byte[] pkcs7SignDigest(AlgPolicy signPolicy, BjcaKey privKey, String mainCert, byte[] bySignData, boolean isP7detached) throws PkiException {
        String signAlgPolicyType = signPolicy.getPolicyType();
        if (!(signAlgPolicyType.equals("SM3WithSM2") ||
                signAlgPolicyType.equals("SHA256WithRSA") ||
                signAlgPolicyType.equals("SHA1WithRSA"))) {
            String errorMsg = "pkcs7签名失败 " + "模块不支持此种操作 " + signPolicy.getPolicyType();
            throw new PkiException("11008001", errorMsg);
        }
        try {
            byte[] mainCertByte = Base64.decode(mainCert);
            Certificate cert = Certificate.getInstance(ASN1Util.checkAndGetASN1Object(mainCertByte));
            Certificate[] certs = {cert};

            Pkcs7Generator p7 = new Pkcs7Generator();

            byte[] pkcs7SignresultBase64;

            if (isP7detached) {
                ASN1EncodableVector attributes = getAttrV(AlgConstant.convertAlgToPkcs7DataOid(signAlgPolicyType), bySignData);
                // This DER SET encoding is the exact byte string that gets hashed and signed;
                // verifyPkcs7SignDigest re-hashes authenticatedAttributes.getEncoded() to match
                // it.
                byte[] encoded = new DERSet(attributes).getEncoded();
                AlgPolicy hashPolicy = getHashPolicy(signAlgPolicyType, mainCertByte);
                byte[] signTempHash = provider.hash(hashPolicy, encoded);
                byte[] signResult = provider.signHashedData(signPolicy, signTempHash, privKey);
                pkcs7SignresultBase64 = p7.getAttributeEncoded(signPolicy, certs, null, signResult, attributes, null, null);
            } else {
                // No hashing here: bySignData is passed straight to signHashedData as the hash.
                byte[] signResult = provider.signHashedData(signPolicy, bySignData, privKey);
                pkcs7SignresultBase64 = p7.getEncoded(signPolicy, certs, null, signResult, null, null, null);
            }
            return pkcs7SignresultBase64;
        } catch (Exception e) {
            throw new PkiException("11008001", "pkcs7签名失败 " , e);
        }
    }


    /**
     * Both arguments are raw DER bytes, not Base64 text, despite their names. The content is
     * hashed directly and checked against the first signer's signature with that certificate's
     * public key.
     */
    public byte[] verifyPkcs7Sign(byte[] p7SignBase64, byte[] contentBase64) throws PkiException {
        try {

            byte[] p7sign = p7SignBase64;
            ASN1Object asn1pkcs7 = ASN1Util.checkAndGetASN1Object(p7sign);

            SignedData signData = SignedData.getInstance(ContentInfo.getInstance(asn1pkcs7).getContent());

            Enumeration certEnum = signData.getCertificates().getObjects();
            // Only the first certificate is used; an empty certificate set throws and is wrapped
            // as 11008002.
            Certificate certP7 = Certificate.getInstance((ASN1Sequence) certEnum.nextElement());
            BjcaCert p7Cert = new BjcaCert(certP7);

            Enumeration signerInfos = signData.getSignerInfos().getObjects();
            SignerInfo signInfoP7 = SignerInfo.getInstance((ASN1Sequence) signerInfos.nextElement());

            String hashAlgName = AlgConstant.convertOidToAlgName(signInfoP7.getDigestAlgorithm().getAlgorithm());
            // The digest OID can resolve to HMac-SM3; it is treated as plain SM3 so the sign name
            // and key type come out as SM2.
            if (hashAlgName.equals("HMac-SM3")) {
                hashAlgName = "SM3";
            }

            String signAlgName = AlgConstant.convertHashAlgToSignAlg(hashAlgName);

            byte[] pubKeyEncode = p7Cert.getPublicKeyData();
            byte[] signature = signInfoP7.getEncryptedDigest().getOctets();

            BjcaKey bjcaKey;

            AlgPolicy algPolicy;


            ASN1Encodable asn1Encodable = signData.getEncapContentInfo().getContent();
            // Attached signatures carry their own content, which replaces the argument. Detached
            // ones have none, so the argument is required.
            if (asn1Encodable == null) {
                if (contentBase64 == null) {
                    throw new PkiException("11008002", "pkcs7验证签名失败 缺少操作参数错误 p7detachSign need content！");
                }
            } else {
                contentBase64 = ((DEROctetString) asn1Encodable).getOctets();
            }
            AlgPolicy algPolicy1 = new AlgPolicy(signAlgName);

            // SM3 needs the signer's public key in its parameters and an SM2 public key object;
            // every other hash is paired with an RSA public key.
            if ("SM3".equals(hashAlgName)) {
                SM3Param sm3Param = new SM3Param(pubKeyEncode);
                algPolicy = new AlgPolicy(hashAlgName, sm3Param);
                bjcaKey = new BjcaKey("SM2_Public", pubKeyEncode);
            } else {
                algPolicy = new AlgPolicy(hashAlgName);
                bjcaKey = new BjcaKey("RSA_Public", pubKeyEncode);
            }
            byte[] hashedData = provider.hash(algPolicy, contentBase64);

            boolean verify = provider.verifySignHashedData(algPolicy1, hashedData, signature, bjcaKey);


            // A failed check returns null rather than throwing; only parse or provider errors
            // raise PkiException.
            if (verify) {
                return certP7.getEncoded();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new PkiException("11008002", "pkcs7验证签名失败 " , e);
        }
    }

    /**
     * hashData is the digest of the original content. Without authenticated attributes it is
     * verified directly against the signature. With them, it must equal the embedded messageDigest
     * value, and the signature is then checked against the hash of the attribute set.
     */
    public byte[] verifyPkcs7SignDigest(byte[] p7SignBase64, byte[] hashData) throws PkiException {
        try {
            byte[] p7sign = p7SignBase64;
            ASN1Object asn1pkcs7 = ASN1Util.checkAndGetASN1Object(p7sign);

            SignedData signData = SignedData.getInstance(ContentInfo.getInstance(asn1pkcs7).getContent());
            Enumeration certEnum = signData.getCertificates().getObjects();
            Certificate certP7 = Certificate.getInstance((ASN1Sequence) certEnum.nextElement());
            BjcaCert p7Cert = new BjcaCert(certP7);
            Enumeration signerInfos = signData.getSignerInfos().getObjects();
            SignerInfo signInfoP7 = SignerInfo.getInstance((ASN1Sequence) signerInfos.nextElement());
            String hashAlgName = AlgConstant.convertOidToAlgName(signInfoP7.getDigestAlgorithm().getAlgorithm());
            if (hashAlgName.equals("HMac-SM3")) {
                hashAlgName = "SM3";
            }
            String signAlgName = AlgConstant.convertHashAlgToSignAlg(hashAlgName);

            byte[] pubKeyEncode = p7Cert.getPublicKeyData();
            byte[] signature = signInfoP7.getEncryptedDigest().getOctets();

            AlgPolicy algPolicy1 = new AlgPolicy(signAlgName);
            BjcaKey bjcaKey;


            if ("SM3".equals(hashAlgName)) {
                bjcaKey = new BjcaKey("SM2_Public", pubKeyEncode);
            } else {
                bjcaKey = new BjcaKey("RSA_Public", pubKeyEncode);
            }


            ASN1Set authenticatedAttributes = signInfoP7.getAuthenticatedAttributes();
            if (authenticatedAttributes != null) {
                byte[] p7IncludeHashedData = null;
                Enumeration attributeEnu = authenticatedAttributes.getObjects();
                while (attributeEnu.hasMoreElements()) {
                    Attribute attr = Attribute.getInstance((ASN1Sequence) attributeEnu.nextElement());
                    // If several messageDigest attributes appear, the last one wins; if none
                    // appears, p7IncludeHashedData stays null, the comparison fails and null is
                    // returned.
                    if (attr.getAttrType().getId().equals(CMSAttributes.messageDigest.getId())) {
                        ASN1Set attrValues = attr.getAttrValues();
                        p7IncludeHashedData = ((DEROctetString) attrValues.getObjects().nextElement()).getOctets();
                    }
                }
                if (!Arrays.equals(hashData, p7IncludeHashedData)) {
                    return null;
                }
                // The SET's own encoding is re-hashed, matching what pkcs7SignDigest signed in its
                // detached branch.
                byte[] encoded = authenticatedAttributes.getEncoded();
                AlgPolicy algPolicy = null;
                if ("SM3".equals(hashAlgName)) {
                    SM3Param sm3Param = new SM3Param(pubKeyEncode);
                    algPolicy = new AlgPolicy(hashAlgName, sm3Param);
                } else {
                    algPolicy = new AlgPolicy(hashAlgName);
                }
                hashData = provider.hash(algPolicy, encoded);
            }
            if (signature != null) {
                byte[] signtemp = new byte[signature.length];
            }
            // hashData now holds either the caller's digest or the attribute-set hash computed
            // above.
            boolean verify = provider.verifySignHashedData(algPolicy1, hashData, signature, bjcaKey);
            if (verify) {
                return certP7.getEncoded();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new PkiException("11008002", "pkcs7验证签名失败 " , e);
        }
    }
}
