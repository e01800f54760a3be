/*
 * Wraps a CMS/PKCS#7 ContentInfo holding EnvelopedData and reads out the fields needed to decrypt
 * it. The constructor parses the bytes once, and each getter then walks the stored structure,
 * turning any parse or cast failure into PkiException code 11013004. The recipient getters read
 * only the first RecipientInfo and index it as key-transport fields: position 1 is the
 * issuer-and-serial, 2 the key-encryption algorithm and 3 the encrypted key. The content getters
 * read the EncryptedContentInfo for the ciphertext, the algorithm name and an octet-string IV.
 */
package cn.org.bjca.gaia.assemb.structure;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.util.ASN1Util;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;

/**
 *  数字信封封装类
 */
public class BjcaEnvelop {

    /**
     * 数字信封(PKCS#7)
     */
    private EnvelopedData envData = null;

    /**
     * 数字信封封装
     * @param enveloped 数字信封(PKCS#7)
     * @throws PkiException 错误异常
     */
    public BjcaEnvelop(byte[] enveloped) throws PkiException {
        try {
            // The bytes pass through ASN1Util.checkAndGetASN1Object before being read as a
            // ContentInfo; any failure, including content that is not EnvelopedData, becomes code
            // 11013003.
            ContentInfo ci = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(enveloped));
            this.envData = EnvelopedData.getInstance(ci.getContent());
        } catch (Exception e) {
            throw new PkiException("11013003", "构造数字信封对象失败", e);
        }
    }

    /**
     * 测试函数
     * @param args 函数入参
     * @throws PkiException 错误异常
     */
    public static void main(String[] args) throws PkiException {

        String envStr = "MIIBPwYKKoEcz1UGAQQCA6CCAS8wggErAgEAMYHnMIHkAgEAMFIwRDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTALBgNVBAsMBEJKQ0ExFzAVBgNVBAMMDkJlaWppbmcgU00yIENBAgoaEAAAAAAAyOHaMA0GCSqBHM9VAYItAwUABHwwegIhAL8CwY2P1V5WJXUW/ymKFOpv40SB1s5ML6bHaSmY12htAiEA3cYRrJaMFFe2jbAdZrPn5HiUNXjYnlgP1VFxHTJaogkEIJNJyWS5IvusMCbp/p/cArjOfCGb/UuKOwuREZdIxFdMBBDq/KHZsvAVyMKSvK74FZogMDwGCiqBHM9VBgEEAgEwHAYIKoEcz1UBaAIEEAnKUSDOwyaTB/PfvOgwVcmAEMUL+O+LcPxwhb9+7saGR30=";
        BjcaEnvelop envelop = new BjcaEnvelop(Base64.decode(envStr));

        // Prints the same serial in decimal and then in base 16 via BigInteger.toString(16); for
        // example, a serial of 255 prints as 255 and then ff.
        System.out.println(envelop.getEncryptCertSn());
        System.out.println(envelop.getEncryptCertSn().toString(16));
        // The result is discarded; the call only checks that the encrypted key can be extracted,
        // and it throws if it cannot.
        envelop.getEncryptedSymmKey();
    }

    /**
     * 获取加密证书序列号
     * 
     * @return 加密证书序列号
     * @throws PkiException 错误异常
     */
    public BigInteger getEncryptCertSn() throws PkiException {
        try {
            // Only recipient 0 is read, and any further recipients in the set are ignored. In CMS
            // a key-transport recipient is SEQUENCE { version, rid, keyEncryptionAlgorithm,
            // encryptedKey }, so index 1 is the recipient identifier.
            ASN1Encodable recipient = this.envData.getRecipientInfos().getObjectAt(0);
            if (!(recipient instanceof ASN1Sequence)) {
                throw new PkiException("11013004", "解析数字信封失败");
            }
            ASN1Encodable idAndSn = ((ASN1Sequence)recipient).getObjectAt(1);
            if (!(idAndSn instanceof ASN1Sequence)) {
                throw new PkiException("11013004", "解析数字信封失败");
            }
            // IssuerAndSerialNumber is SEQUENCE { issuer, serialNumber }, so index 1 is the
            // serial. A recipient identified by subject key identifier is a tagged object rather
            // than a sequence, so it fails the check above.
            ASN1Encodable snASN1Encodable = ((ASN1Sequence)idAndSn).getObjectAt(1);
            return ((ASN1Integer)snASN1Encodable).getValue();
        } catch (Exception e) {
            // This also catches the PkiExceptions thrown inside the try, so callers always see
            // them wrapped under 11013004 with the inner exception as cause.
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }

    /**
     * 获取被加密的内容
     * 
     * @return 被加密后的内容
     * @throws PkiException 错误异常
     */
    public byte[] getEncryptedContent() throws PkiException {
        try {
            // If the optional encrypted content is absent, the null dereference lands in the catch
            // and is reported as 11013004.
            return this.envData.getEncryptedContentInfo().getEncryptedContent().getOctets();
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }

    /**
     * 获取被加密内容的算法名称
     * 
     * @return 被加密内容的算法名称
     * @throws PkiException 错误异常
     */
    public String getEncryptedContentAlg() throws PkiException {
        try {
            return AlgConstant.convertOidToAlgName(this.envData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getAlgorithm());
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }

    /**
     * 获取被加密内容的算法的初始化向量
     * 
     * @return 被加密内容的算法的初始化向量
     * @throws PkiException 错误异常
     */
    public byte[] getEncryptedContentIv() throws PkiException {
        try {
            // The parameters of the content-encryption AlgorithmIdentifier are taken as the IV
            // only when they are an OCTET STRING. Absent or other-typed parameters, such as NULL
            // or a structure, give null rather than an error.
            ASN1Encodable asn1Encodable = this.envData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters();
            if (asn1Encodable != null && asn1Encodable instanceof ASN1OctetString) {
                return ((ASN1OctetString)asn1Encodable).getOctets();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }

    /**
     * 获取被加密的会话密钥的加密算法名称
     * 
     * @return 被加密的会话密钥的加密算法名称
     * @throws PkiException 错误异常
     */
    public String getEncryptedKeyAlg() throws PkiException {
        try {
            ASN1Encodable recipient = this.envData.getRecipientInfos().getObjectAt(0);
            if (!(recipient instanceof ASN1Sequence)) {
                throw new PkiException("11013004", "解析数字信封失败");
            }
            // Index 2 is the keyEncryptionAlgorithm AlgorithmIdentifier, and its element 0 is the
            // OID; a non-OID there fails the cast and is reported as 11013004.
            ASN1Encodable algASN1Encodable = ((ASN1Sequence)recipient).getObjectAt(2);
            if (!(algASN1Encodable instanceof ASN1Sequence)) {
                throw new PkiException("11013004", "解析数字信封失败");
            }
            return AlgConstant.convertOidToAlgName((ASN1ObjectIdentifier)((ASN1Sequence)algASN1Encodable).getObjectAt(0));
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }

    /**
     * 获取被加密的会话密钥
     * 
     * @return 被加密的会话密钥
     * @throws PkiException 错误异常
     */
    public byte[] getEncryptedSymmKey() throws PkiException {
        try {
            ASN1Encodable recipient = this.envData.getRecipientInfos().getObjectAt(0);
            if (!(recipient instanceof ASN1Sequence)) {
                throw new PkiException("11013004", "解析数字信封失败");
            }
            // Index 3 is encryptedKey. The check requires the DER octet-string class specifically,
            // so a recipient of any other shape is rejected with 11013004.
            ASN1Encodable keyASN1Encodable = ((ASN1Sequence)recipient).getObjectAt(3);
            if (!(keyASN1Encodable instanceof DEROctetString)) {
                throw new PkiException("11013004", "解析数字信封失败");
            }
            return ((DEROctetString)keyASN1Encodable).getOctets();
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }
}
