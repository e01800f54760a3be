/*
 * Wraps an RFC 3161 time-stamp token parsed from a ContentInfo in Bouncy Castle's TimeStampToken
 * and reads values out of it. The TSTInfo getters use getTimeStampInfo, while the signer getters
 * rebuild the CMS SignedData view and take the first signer. Two different digests are exposed.
 * getHashFromTst gives the message imprint of the stamped data, and getHashFromAttribute gives the
 * messageDigest signed attribute, which covers the encoded TSTInfo returned by getTstInfo.
 */
package cn.org.bjca.gaia.assemb.structure;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.util.ASN1Util;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;

import java.io.IOException;
import java.util.Date;

/**
 *  时间戳封装类
 */
public class BjcaTimeStamp {

    /**
     * 时间戳
     */
    private TimeStampToken timeStampToken = null;

    /**
     * 时间戳封装
     * @param tsp 时间戳对象
     * @throws PkiException 错误异常
     */
    public BjcaTimeStamp(byte[] tsp) throws PkiException {
        try {
            ContentInfo ci = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(tsp));
            // Any failure, whether in parsing or in TimeStampToken's own checks of the content,
            // becomes 11014003.
            this.timeStampToken = new TimeStampToken(ci);
        } catch (Exception e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }
    }

    /**
     * 获取时间戳中的签名属性
     * 
     * @return 属性值
     * @throws PkiException 错误异常
     */
    public byte[] getAttribute() throws PkiException {
        try {
            // These encoded signed attributes of the first signer are the bytes that the signature
            // returned by getSignValue is computed over.
            SignerInformation signerInformation = (SignerInformation)this.timeStampToken.toCMSSignedData().getSignerInfos().getSigners().iterator().next();
            return signerInformation.getEncodedSignedAttributes();
        } catch (IOException e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }
    }

    /**
     * 获取时间戳中的摘要算法名称
     * @return 算法名称
     * @throws PkiException 错误异常
     */
    public String getHashAlg() throws PkiException {
        // Names the digest algorithm of the message imprint, not the algorithm of the TSA's
        // signature.
        ASN1ObjectIdentifier algId = this.timeStampToken.getTimeStampInfo().getMessageImprintAlgOID();
        return AlgConstant.convertOidToAlgName(algId);
    }

    /**
     * 获取时间戳签名摘要属性中的摘要值
     * @return 属性中的摘要值
     */
    public byte[] getHashFromAttribute() {
        SignerInformation signerInformation = (SignerInformation)this.timeStampToken.toCMSSignedData().getSignerInfos().getSigners().iterator()
                .next();
        AttributeTable attributeTable = signerInformation.getSignedAttributes();
        // Looks up messageDigest in the first signer's signed attributes. If that attribute is
        // missing, get returns null and this call throws an unchecked exception.
        ASN1Set attributeTableMessageDigest = attributeTable
                .get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest).getAttrValues();
        DEROctetString signHash = (DEROctetString)attributeTableMessageDigest.getObjectAt(0);
        return signHash.getOctets();
    }

    /**
     * 获取时间戳中的摘要值
     * @return 摘要值
     */
    public byte[] getHashFromTst() {
        TimeStampTokenInfo timeStampTokenInfo = this.timeStampToken.getTimeStampInfo();
        // The message imprint is the digest of the data that was time-stamped, computed with the
        // algorithm named by getHashAlg.
        return timeStampTokenInfo.getMessageImprintDigest();
    }

    /**
     * 获取时间戳的签发者证书
     * @return ASN1格式签发者证书
     * @throws PkiException 错误异常
     */
    public byte[] getSignCert() throws PkiException {
        // 获取TST签名证书
        this.timeStampToken.getCertificates();

        // 判断证书是否存在
        if (!(this.timeStampToken.getCertificates().getMatches(null).size() != 0)) {
            return null;
        }

        // 返回证书
        X509CertificateHolder x509CertificateHolder = (X509CertificateHolder)this.timeStampToken.getCertificates().getMatches(null).iterator().next();
        Certificate certificate = x509CertificateHolder.toASN1Structure();
        try {
            return certificate.getEncoded();
        } catch (IOException e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }

    }

    /**
     * 获取时间戳中的存证时间
     * @return 存证时间
     */
    public Date getSignTime() {
        // genTime from TSTInfo is the time the TSA asserts for the stamp.
        return this.timeStampToken.getTimeStampInfo().getGenTime();
    }

    /**
     * 获取时间戳中的签名值
     * @return 签名值
     */
    public byte[] getSignValue() {
        // Returns the raw signature bytes of the first signer.
        return ((SignerInformation)this.timeStampToken.toCMSSignedData().getSignerInfos().getSigners().iterator().next()).getSignature();
    }

    /**
     * 获取时间戳中的TSTInfo编码
     * @return TSTInfo编码
     * @throws PkiException 错误异常
     */
    public byte[] getTstInfo() throws PkiException {
        TimeStampTokenInfo timeStampTokenInfo = this.timeStampToken.getTimeStampInfo();
        try {
            // For a valid token, hashing these bytes with the signer's digest algorithm should
            // give the value from getHashFromAttribute.
            return timeStampTokenInfo.getEncoded();
        } catch (IOException e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }
    }
}
