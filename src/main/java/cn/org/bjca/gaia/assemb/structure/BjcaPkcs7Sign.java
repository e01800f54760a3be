/*
 * Parses a PKCS#7/CMS ContentInfo carrying SignedData once in the constructor and exposes its
 * pieces for signature checks. Every signer-related getter reads only the first SignerInfo, and
 * getSignCert reads only the first embedded certificate. Methods whose work sits in a try block
 * report failures as PkiException with their own code. getHashAlg, getOriData, getSignValue and
 * the first steps of getUnauthenticatedAttributeValue have no try, so parse and cast errors there
 * surface as unchecked exceptions.
 */
package cn.org.bjca.gaia.assemb.structure;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.util.ASN1Util;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

/**
 * PKCS7签名封装类
 */
public class BjcaPkcs7Sign {


    /**
     * PKCS7签名结构体对象
     */
    private SignedData signedData = null;

    /**
     * PKCS7签名封装
     * @param p7sign PKCS7签名对象
     * @throws PkiException 错误异常
     */
    public BjcaPkcs7Sign(byte[] p7sign) throws PkiException {
        try {
            // A failure to parse, or content that is not SignedData, becomes code 11008003.
            ContentInfo ci = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(p7sign));
            this.signedData = SignedData.getInstance(ci.getContent());
        } catch (Exception e) {
            throw new PkiException("11008003", "构造pkcs7签名失败", e);
        }
    }

    /**
     * 获取PKCS7属性签名摘要值
     * 
     * @return 签名摘要值
     * @throws PkiException 错误异常
     */
    public byte[] getAttributeSignHash() throws PkiException {
        try {
            // Takes the first element of signerInfos, so with several signers the rest are
            // ignored; an empty set makes nextElement throw, which is reported as 11008005.
            SignerInfo signerInfo = SignerInfo.getInstance((ASN1Sequence)this.signedData.getSignerInfos().getObjects().nextElement());
            ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
            byte[] hashByteArray = null;
            if (attributes != null) {
                // 获取属性集和
                Enumeration<?> enumeration = attributes.getObjects();
                // The loop does not stop at a match, so if messageDigest appears more than once
                // the last one wins. With no signed attributes, or no messageDigest attribute
                // among them, the method returns null.
                while (enumeration.hasMoreElements()) {
                    // 获取属性
                    Attribute asn1Attr = Attribute.getInstance((ASN1Sequence)enumeration.nextElement());
                    // 属性是否是签名摘要值，不是则进入下一个属性
                    if (!CMSAttributes.messageDigest.getId().equals(asn1Attr.getAttrType().getId())) {
                        continue;
                    }
                    // 获取属性值
                    hashByteArray = ((DEROctetString)asn1Attr.getAttrValues().getObjects().nextElement()).getOctets();
                }
            }
            // 返回属性值
            return hashByteArray;
        } catch (Exception e) {
            throw new PkiException("11008005", "解析pkcs7属性签名摘要值失败", e);
        }
    }

    /**
     * 获取PKCS7属性签名时间
     * 
     * @return 签名时间
     * @throws PkiException 错误异常
     */
    public Date getAttributeSignTime() throws PkiException {
        try {
            // 根据OID，获取属性值：SingingTime，签名时间
            SignerInfo signerInfo = SignerInfo.getInstance((ASN1Sequence)this.signedData.getSignerInfos().getObjects().nextElement());
            ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
            Date signingTime = null;
            if (attributes != null) {
                // 获取属性集和
                Enumeration<?> enumeration = attributes.getObjects();
                while (enumeration.hasMoreElements()) {
                    // 获取属性
                    Attribute asn1Attr = Attribute.getInstance((ASN1Sequence)enumeration.nextElement());
                    // 属性是否是签名时间，不是则进入下一个属性
                    if (!asn1Attr.getAttrType().getId().equals(CMSAttributes.signingTime.getId())) {
                        continue;
                    }
                    // 获取属性值
                    signingTime = ((ASN1UTCTime)asn1Attr.getAttrValues().getObjects().nextElement()).getDate();
                }
            }
            // 返回属性值
            return signingTime;
        } catch (Exception e) {
            throw new PkiException("11008006", "解析pkcs7属性签名时间失败", e);
        }
    }

    /**
     * 获取PKCS7签名摘要算法名称
     * @return 签名摘要算法名称
     * @throws PkiException 错误异常
     */
    public String getHashAlg() throws PkiException {
        // Only the first digestAlgorithms entry is used. Its element 0 is expected to be the OID,
        // and anything else yields code 099.
        ASN1Sequence derSeq = ASN1Sequence.getInstance(this.signedData.getDigestAlgorithms().getObjectAt(0));
        ASN1Encodable ae = derSeq.getObjectAt(0);
        if (ae instanceof ASN1ObjectIdentifier) {
            return AlgConstant.convertOidToAlgName((ASN1ObjectIdentifier)ae);
        } else {
            throw new PkiException("099", "不支持的算法类型");
        }
    }

    /**
     * 获取PKCS7签名原文
     * @return 签名原文
     */
    public byte[] getOriData() {
        // The encapsulated content is null for a detached signature, so a null result means the
        // original data is not carried and must be supplied separately.
        ASN1Encodable ase = this.signedData.getEncapContentInfo().getContent();
        if (ase != null) {
            return ((DEROctetString)ase).getOctets();
        } else {
            return null;
        }
    }

    /**
     * 获取PKCS7签名证书
     * @return 签名证书
     * @throws PkiException 错误异常
     */
    public byte[] getSignCert() throws PkiException {
        try {
            // If the certificates set is absent, getCertificates returns null and the resulting
            // exception is reported as 11008004. Otherwise the first certificate in the set,
            // whichever one that is, is returned re-encoded through Certificate.
            ASN1Sequence certDER = (ASN1Sequence)this.signedData.getCertificates()
                    .getObjects().nextElement();
            return Certificate.getInstance(certDER).getEncoded();
        } catch (Exception e) {
            throw new PkiException("11008004", "解析pkcs7签名证书失败", e);
        }
    }

    /**
     * 获取PKCS7签名值
     * @return 签名值
     */
    public byte[] getSignValue() {
        // The first signer's encryptedDigest field holds the raw signature bytes.
        return SignerInfo.getInstance((ASN1Sequence)this.signedData.getSignerInfos().getObjects().nextElement()).getEncryptedDigest()
                .getOctets();
    }

    /**
     * 获取PKCS7签名非签名属性值
     * @return 非签名属性值
     * @throws PkiException 错误异常
     */
    public byte[] getUnauthenticatedAttributeValue() throws PkiException {
        SignerInfo objSignerInfo = SignerInfo.getInstance(ASN1Sequence.getInstance(this.signedData.getSignerInfos().getObjects().nextElement()));
        ASN1Set asn1Set = objSignerInfo.getUnauthenticatedAttributes();
        if (asn1Set == null) {
            return null;
        }
        // Only the first unsigned attribute is read. An attribute is SEQUENCE { attrType,
        // attrValues }, so index 1 is its value set.
        ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(asn1Set.getObjectAt(0));
        try {
            ASN1Set asn1Set2 = ASN1Set.getInstance(asn1Sequence.getObjectAt(1));
            // Returns the full encoding of that set's first value, tag and length included, rather
            // than just its contents.
            return asn1Set2.getObjectAt(0).toASN1Primitive().getEncoded();
        } catch (IOException e) {
            throw new PkiException("11008008", "构造p7属性签名原文失败", e);
        }
    }
}
