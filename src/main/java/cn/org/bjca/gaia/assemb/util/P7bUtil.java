/*
 * Builds and reads certificate-only PKCS#7 signed-data structures (P7B).
 * buildCertChainForDerEncode decodes Base64 certificates, can order them outward from a
 * self-signed root through sortCert, and wraps them with no signers into a Base64 DER ContentInfo.
 * getCertChain goes the other way: it unwraps signed-data and hands the certificates to
 * sortCertificates, which puts the self-signed root last, and getCertChainByP7 re-encodes that
 * result into a list. Only the instance method validateCertChain uses the GaiaProvider, through
 * CertificateUtil, to check each adjacent pair.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DLSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * 证书链工具类
 */
public class P7bUtil {

    /**
     * Used only by validateCertSignature to build a CertificateUtil; the static methods never read
     * it.
     */
    private GaiaProvider provider;

    public P7bUtil(GaiaProvider provider) {
        this.provider = provider;
    }

    /**
     * 构建证书链
     *
     * @param buildChaingFlag true: 构建证书链; false 不构建证书链
     */
    public static String buildCertChainForDerEncode(String[] encodedCerts,
                                                            boolean buildChaingFlag) throws PkiException {
        ContentInfo contentInfo = null;
        try {
            ASN1EncodableVector derEncodedCerts = new ASN1EncodableVector();
            Certificate tobeSign = null;
            X500Name rootName = null;
            // Every input is Base64-decoded, and a null parse raises 11011005. With the flag set,
            // only self-signed certificates (issuer equals subject) are kept here and the last one
            // seen names the root. Without it, every certificate is kept in input order.
            for (String encodedCert : encodedCerts) {
                tobeSign = Certificate.getInstance(Base64.decode(encodedCert));
                if (null == tobeSign) {
                    throw new PkiException("11011005", "构造证书链,解析证书失败");
                }
                if (buildChaingFlag) {
                    if (tobeSign.getIssuer().equals(tobeSign.getSubject())) {
                        rootName = tobeSign.getSubject();
                        derEncodedCerts.add(tobeSign);
                    }
                }
                if (!buildChaingFlag) {
                    derEncodedCerts.add(tobeSign);
                }
            }
            if (buildChaingFlag) {
                if (null == rootName) {
                    throw new PkiException("11011003", "构造证书链,未发现根证书");
                }
                derEncodedCerts = sortCert(encodedCerts, rootName, derEncodedCerts);
                derEncodedCerts = ASN1Util.reverse(derEncodedCerts);
                // Compares counts only: a certificate that no path from the root reaches is never
                // appended, which shortens the vector and leads to 11011004.
                if (derEncodedCerts.size() != encodedCerts.length) {
                    throw new PkiException("11011004", "构造证书链,传入证书不能成链");
                }
            }
            DLSet dERSetCerts = new DLSet(derEncodedCerts);
            ContentInfo contentInfoTemp = new ContentInfo(PKCSObjectIdentifiers.data, null);

            DLSet derSetCRLs = new DLSet();
            DLSet derSetSignerInfos = new DLSet();

            // The result is a certs-only signed-data: version 1, inner content of type data with
            // no payload, an empty set in the digest-algorithm slot, no CRLs and an empty signer
            // set.
            SignedData encodeResultObj = new SignedData(new ASN1Integer(1), derSetCRLs, contentInfoTemp, dERSetCerts, null, derSetSignerInfos);
            contentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData, encodeResultObj);
            return Base64.toBase64String(contentInfo.getEncoded("DER"));
        } catch (PkiException pkiEx) {
            throw pkiEx;
        } catch (Exception e) {
            throw new PkiException("11011006", "构造证书链,失败", e);
        }

    }

    /**
     * Reads the first ASN.1 object from the given bytes.
     */
    private static ASN1Primitive buildDer(byte[] derByte) throws IOException {
        ASN1Primitive derObject;
        ByteArrayInputStream bIn = new ByteArrayInputStream(derByte);
        ASN1InputStream dIn = new ASN1InputStream(bIn);
        derObject = dIn.readObject();
        return derObject;
    }


    /**
     * Accepts raw DER or Base64 text, which Base64Util normalises before decoding. Returns null
     * when the signed-data has no certificate set; otherwise each set element becomes a
     * Certificate, and sortCertificates orders the array, with any failure wrapped as 11011001.
     */
    public static Certificate[] getCertChain(byte[] encodedData) throws PkiException {
        boolean isBase64 = Base64Util.isBase64Encode(encodedData);
        if (isBase64) {
            encodedData = Base64.decode(Base64Util.convertBase64(encodedData));
        }

        ContentInfo cInfo = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(encodedData));

        // Only a signed-data ContentInfo is accepted; any other content type raises 11011001 with
        // the type's OID in the message.
        if (!cInfo.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
            throw new PkiException("11011001", "获取证书链失败 Not a valid PKCS#7 signed-data object - wrong header " + cInfo.getContentType().getId());
        }

        SignedData signedData = SignedData.getInstance(cInfo.getContent());
        Enumeration en = null;
        //从signData中解码
        ASN1Set asn1CertificateSet = signedData.getCertificates();
        if (null != asn1CertificateSet) {
            Certificate[] sortedCerts = new Certificate[asn1CertificateSet.size()];

            //2、获取证书,P7B中的证书不一定是成链的,可能只有证书，也可能是个证书链
            // 2.1 获取集合
            // --可能是只有证书，也可能是个证书链
            ASN1Set set27 = ASN1Set.getInstance(signedData.getCertificates());
            // 2.2 展开解析集合数据to证书对象
            en = set27.getObjects();
            int index = 0;
            Certificate[] certs = null;
            try {
                while (en.hasMoreElements()) {
                    certs = new Certificate[1];
                    certs[0] = Certificate.getInstance(en.nextElement());
                    //增加到数组中
                    sortedCerts[index++] = certs[0];
                }
                return P7bUtil.sortCertificates(sortedCerts);
            } catch (Exception e) {
                throw new PkiException("11011001", "获取证书链失败 ", e);
            }
        }
        return null;

    }

    /**
     * Turns a null result from getCertChain into an exception, then collects each certificate's
     * encoding as a byte array, keeping the sorted order.
     */
    public static ArrayList getCertChainByP7(byte[] p7b) throws PkiException {
        ArrayList certChainList = new ArrayList();
        Certificate[] certChain = getCertChain(p7b);

        if (certChain == null) {
            throw new PkiException("11011001", "获取证书链失败 certChain is null");
        }

        for (Certificate x509Certificate : certChain) {
            try {
                certChainList.add(x509Certificate.getEncoded());
            } catch (Exception e) {
                throw new PkiException("11011001", "获取证书链失败 ", e);
            }
        }
        return certChainList;
    }

    /**
     * 构造证书链
     */
    private static ASN1EncodableVector sortCert(String[] encodedCerts, X500Name issuerName,
                                                        ASN1EncodableVector portion) {
        // Depth-first walk: each non-self-signed certificate whose issuer equals issuerName is
        // appended, then the method recurses with that certificate's subject as the new issuer, so
        // descendants follow their parent. The portion vector is added to and returned, and the
        // inputs are decoded again on every call.
        for (String encodedCert : encodedCerts) {
            Certificate cert = Certificate.getInstance(Base64.decode(encodedCert));
            if (cert.getIssuer().equals(cert.getSubject())) {
                continue;
            }
            if (cert.getIssuer().equals(issuerName)) {
                portion.add(cert);
                portion = sortCert(encodedCerts, cert.getSubject(), portion);
            }
        }
        return portion;
    }

    /**
     * 对传入的证书按成链方式排列
     */
    public static Certificate[] sortCertificates(Certificate[] chain) throws PkiException {
        // Places the root last and fills the array backwards, each step taking the first
        // certificate issued by the previously placed one's subject. Example: [L, R, I] puts R at
        // index 2, I (issued by R) at index 1 and L (issued by I) at index 0, giving [L, I, R].
        // The root's slot in the caller's array is set to null, and a slot stays null when no
        // certificate names the current subject as issuer.
        Certificate[] sortedCerts = new Certificate[chain.length];

        Certificate topCert = null;
        int certNum = chain.length;
        for (int i = 0; i < certNum; i++) {
            if (chain[i].getSubject().equals(chain[i].getIssuer())) {
                topCert = chain[i];
                chain[i] = null;
                break;
            }
        }
        sortedCerts[certNum - 1] = topCert;

        if (topCert == null) {
            throw new PkiException("11011001", "获取证书链失败 rootCert is null");
        }

        for (int i = 0; i < certNum - 1; i++) {
            X500Name crtSubj = topCert.getSubject();
            for (int k = 0; k < certNum; k++) {
                // The null test skips the root that was removed from chain above.
                if (chain[k] != null && crtSubj.equals(chain[k].getIssuer())) {
                    sortedCerts[certNum - i - 2] = chain[k];
                    topCert = chain[k];
                    break;
                }
            }
        }
        return sortedCerts;
    }


    /**
     * 验证证书签名
     */
    private boolean validateCertSignature(Certificate subCert, Certificate preCert) throws PkiException {
        // Any failure in CertificateUtil, including an encoding error, is wrapped as 11011002; a
        // false result is passed through as false.
        boolean verify = false;
        CertificateUtil validateCertificateUtil = new CertificateUtil(provider);
        String errorMsg = "验证证书链失败 ";
        try {
            verify = validateCertificateUtil.validateCert(preCert.getEncoded(),subCert.getEncoded());
        } catch (Exception e) {
            throw new PkiException("11011002", errorMsg, e);
        }
        return verify;
    }

    /**
     * 验证证书是否成链
     */
    public boolean validateCertChain(Certificate[] certChain) throws PkiException {
        // Each certificate from index 1 on is checked as subCert against its predecessor
        // certChain[i - 1] as preCert, and the first failing pair returns false. Arrays of zero or
        // one certificate return true without any check.
        int n = certChain.length;
        if (n < 2) {
            return true;
        }
        for (int i = 1; i < n; i++) {
            if (!validateCertSignature(certChain[i], certChain[i - 1])) {
                return false;
            }
        }
        return true;
    }
}
