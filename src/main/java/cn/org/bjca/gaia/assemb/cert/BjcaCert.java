/*
 * Wraps a parsed X.509 certificate structure and reads fields and keys from it. The stream and
 * byte constructors pass their bytes through parseCertData, which accepts plain Base64, PEM text
 * or DER. They then call initCert, which reads the DER into the cert field that every getter uses.
 * Extension lookup stores the certificate's extensions in a field that the criticality lookup then
 * reads, so getExtensionByteData must run before getExtensionCritical. validateCert checks this
 * certificate's signature against a CA certificate's public key through a GaiaProvider.
 */
package cn.org.bjca.gaia.assemb.cert;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.extension.SelfDefExtension;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.Base64Util;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Date;

public class BjcaCert
{
    /**
     * Set by initCert or by the Certificate constructor and not replaced afterwards.
     */
    private Certificate cert;
    /**
     * PEM markers. parseCertData compares the input's leading bytes with the header and cuts the
     * Base64 body at the end marker.
     */
    private final String CERT_HEAD = "-----BEGIN CERTIFICATE-----";
    private final String CERT_END = "-----END CERTIFICATE-----";
    /**
     * Cached by getExtensionByteData from the TBS part and read by getExtensionCritical. It stays
     * null until an extension lookup runs.
     */
    private Extensions extensions = null;

    /**
     * Reads the whole stream into memory, then decodes and parses it as the byte[] constructor
     * does. The caller's stream is closed here in every case, and an IOException while reading
     * becomes PkiException 11006001.
     */
    public BjcaCert(InputStream inStream) throws PkiException
    {

        cert = null;
        extensions = null;

        InputStream in = null;
        byte[] input = null;
        try
        {
            in = inStream;
            byte[] buffer;
            byte[] bBuffer;
            int dwRead = 0;
            int allRead = 0;
            // Reads the stream until end of stream, whatever available() reports.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            buffer = new byte[4096];
            while ((dwRead = in.read(buffer)) != -1)
            {
                bOut.write(buffer, 0, dwRead);
                allRead += dwRead;
            }
            bBuffer = bOut.toByteArray();

            input = parseCertData(bBuffer);

        } catch (IOException e)
        {
            throw new PkiException("11006001", "解析证书时初始化证书失败", e);
        } finally
        {
            try
            {
                in.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        initCert(input);
    }

    public BjcaCert(byte[] certData) throws PkiException
    {
        cert = null;
        extensions = null;
        initCert(parseCertData(certData));
    }

    /**
     * Stores the given structure as is: nothing is parsed or copied.
     */
    public BjcaCert(Certificate cert)
    {
        this.cert = null;
        extensions = null;
        this.cert = cert;
    }

    /**
     * Returns the contents of the extension's extnValue OCTET STRING, or null when the certificate
     * has no extensions or lacks this OID. As a side effect it refreshes the extensions field.
     */
    private byte[] getExtensionByteData(ASN1ObjectIdentifier oid)
    {
        extensions = cert.getTBSCertificate().getExtensions();
        if (extensions == null)
            return null;
        Extension ext = extensions.getExtension(oid);
        if (ext == null)
            return null;
        else
            return ext.getExtnValue().getOctets();
    }

    /**
     * Copies the critical flag of the certificate extension with the same OID onto ext. It reads
     * the extensions field rather than the certificate, so it needs an earlier
     * getExtensionByteData call that found that OID; getSelfDefExtension keeps that order.
     */
    private void getExtensionCritical(cn.org.bjca.gaia.assemb.extension.Extension ext) {
	ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(ext.getOID());
	Extension extension = extensions.getExtension(oid);
	ext.setCritical(extension.isCritical());
    }

    /**
     * Reads only the first ASN.1 object, so any bytes after it are ignored. A read error, or a
     * top-level object that is not a SEQUENCE, is rethrown as PkiException 11006001.
     */
    private void initCert(byte[] input) throws PkiException
    {
        try
        {
            ByteArrayInputStream bIn = new ByteArrayInputStream(input);
            ASN1InputStream ais = new ASN1InputStream(bIn);
            cert = Certificate.getInstance((ASN1Sequence) ais.readObject());
        } catch (Exception e)
        {
            throw new PkiException("11006001", "11006001", e);
        }
    }

    /**
     * Turns one of three input forms into DER bytes. Base64Util.isBase64Encode is checked first,
     * then the PEM header, and anything else is returned unchanged as DER. The first 27 bytes are
     * copied before any check, so an input shorter than the header fails with PkiException
     * 11006001 even in DER form.
     */
    private byte[] parseCertData(byte[] input) throws PkiException
    {
        try
        {
            byte[] temp = new byte[CERT_HEAD.length()];
            byte[] flag = CERT_HEAD.getBytes();

            System.arraycopy(input, 0, temp, 0, temp.length);
            if (Base64Util.isBase64Encode(input))
            {
                byte[] b2 = Base64Util.convertBase64(input);
				return Base64.decode(b2);
            } else if (Arrays.equals(temp, flag))
            {
                // Everything after the 27-byte header is kept. The Base64 body is then taken up
                // to the start of "-----END CERTIFICATE-----"; line breaks left around it are
                // ignored by the decoder.
                int len = input.length - CERT_HEAD.length();
                byte[] data = new byte[len];
                System.arraycopy(input, CERT_HEAD.length(), data, 0, data.length);

                // the end marker and anything after it are dropped
                int end = new String(data, "ISO-8859-1").indexOf(CERT_END);
                // When the end marker is missing, indexOf gives -1 and this allocation throws,
                // which the catch turns into PkiException 11006001.
                byte[] b64data = new byte[end];
                System.arraycopy(data, 0, b64data, 0, b64data.length);

                byte[] b2 = Base64Util.convertBase64(b64data);
                return Base64.decode(b2);
            } else
                return input;
        } catch (Exception e)
        {
            throw new PkiException("11006001", "解析证书时初始化证书失败", e);
        }
    }

    public String getCertType()
    {
        SubjectPublicKeyInfo subjPubInfo = cert.getSubjectPublicKeyInfo();
        AlgorithmIdentifier algId = subjPubInfo.getAlgorithm();
        ASN1ObjectIdentifier oid = algId.getAlgorithm();
        if (X9ObjectIdentifiers.id_ecPublicKey.equals(oid))
        {
            ASN1ObjectIdentifier oidParams = ASN1ObjectIdentifier.getInstance(subjPubInfo.getAlgorithm().getParameters());
            if (oidParams == null || !oidParams.equals(GMObjectIdentifiers.sm2p256v1))
                return "ECC";
            else
                return "SM2";
        }

        if (PKCSObjectIdentifiers.rsaEncryption.equals(oid))
            return "RSA";
        else
            return oid.getId();
    }

    /**
     * DER encoding of the whole certificate; any failure is wrapped as PkiException 11006002.
     */
    public byte[] getEncoded() throws PkiException
    {
        try
        {
            return cert.getEncoded("DER");
        } catch (Exception e)
        {
            throw new PkiException("11006002", "获得证书编码失败", e);
        }
    }

    /**
     * Rebuilds the issuer name with X509Name's reverse flag set, so its RDNs come out in the
     * opposite order to getReverseIssuer, which returns the name as the structure prints it.
     */
    public String getIssuer()
    {
        X509Name name = new X509Name(true, cert.getIssuer().toString());
        return name.toString();
    }

    /**
     * The optional issuerUniqueID bit string as bytes, or null when the certificate has none.
     */
    public byte[] getIssuerUniqueId()
    {
        ASN1BitString issurId = cert.getTBSCertificate().getIssuerUniqueId();
        if (issurId != null)
            return issurId.getBytes();
        else
            return null;
    }

    public Date getNotAfter()
    {
        return cert.getEndDate().getDate();
    }

    public Date getNotBefore()
    {
        return cert.getStartDate().getDate();
    }

    public BjcaKey getPublicKey() throws PkiException
    {
        return KeyPairUtil.subjectPubKeyInfo2Key(cert.getSubjectPublicKeyInfo());
    }

    public String getPublicKeyAlgorithmId()
    {
        return cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().getId();
    }

    /**
     * The hex is lowercase, so an RSA key's NULL parameters give 0500.
     */
    public String getPublicKeyAlgorithmParameters() throws PkiException
    {
        try
        {
            // Returns the DER encoding of the parameters, e.g. a named-curve OID or NULL for RSA.
            return Hex.toHexString(cert.getSubjectPublicKeyInfo().getAlgorithm().getParameters().toASN1Primitive().getEncoded());
        } catch (IOException e)
        {
            throw new PkiException("11006007", "获取证书公钥信息失败", e);
        }
    }

    public byte[] getPublicKeyData() throws PkiException
    {
        byte code[] = null;
        try
        {
            SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
            code = spki.getEncoded();
            SubjectPublicKeyInfo subjectPublicKeyInfo = cert.getSubjectPublicKeyInfo();
            AlgorithmIdentifier algorithmIdentifier = subjectPublicKeyInfo.getAlgorithm();
            ASN1ObjectIdentifier alg = algorithmIdentifier.getAlgorithm();
            // SM2 keys are returned as the raw public key bits, others as the encoded SubjectPublicKeyInfo
            if (X9ObjectIdentifiers.id_ecPublicKey.equals(alg))
            {
                ASN1ObjectIdentifier ecAlg = ASN1ObjectIdentifier.getInstance(subjectPublicKeyInfo.getAlgorithm().getParameters());
                // Absent parameters make getInstance return null, so such a key keeps the
                // SubjectPublicKeyInfo encoding. validateCert relies on this split when it builds
                // the CA key.
                if (ecAlg != null && ecAlg.equals(GMObjectIdentifiers.sm2p256v1))
                    code = subjectPublicKeyInfo.getPublicKeyData().getBytes();
            }
        } catch (Exception e)
        {
            throw new PkiException("11006004", "从证书获取公钥失败", e);
        }
        return code;
    }

    public String getReverseIssuer()
    {
        return cert.getIssuer().toString();
    }

    public String getReverseSubject()
    {
        return cert.getSubject().toString();
    }

    /**
     * Goes through getPublicKey, so both KeyPairUtil conversions must succeed.
     */
    public PublicKey getSecurityPublicKey() throws PkiException
    {
        return KeyPairUtil.convertPublicKey(getPublicKey());
    }

    /**
     * Returns null when the OID is not present. Otherwise it builds the extension from its value
     * octets and copies its critical flag. The OID string must be in dotted decimal form, or the
     * ASN1ObjectIdentifier constructor throws IllegalArgumentException before any lookup.
     */
    public SelfDefExtension getSelfDefExtension(String oid) throws PkiException
    {
        ASN1ObjectIdentifier objectId = new ASN1ObjectIdentifier(oid);
        byte[] value = getExtensionByteData(objectId);
        if (value == null)
            return null;
        SelfDefExtension ext = new SelfDefExtension(oid, value);
        getExtensionCritical(ext);
        return ext;
    }

    public BigInteger getSerialNumber()
    {
        return cert.getSerialNumber().getValue();
    }

    public byte[] getSignature()
    {
        return cert.getSignature().getBytes();
    }

    public String getSignatureAlgName() throws PkiException
    {
        return AlgConstant.convertOidToAlgName(cert.getSignatureAlgorithm().getAlgorithm());
    }

    public String getSignatureAlgOID()
    {
        return cert.getSignatureAlgorithm().getAlgorithm().getId();
    }

    /**
     * Lowercase hex without leading zeros, e.g. serial 255 gives ff and 4096 gives 1000.
     */
    public String getStringSerialNumber()
    {
        return cert.getSerialNumber().getValue().toString(16);
    }

    public String getSubject()
    {
        X509Name name = new X509Name(true, cert.getSubject().toString());

        return name.toString();
    }

    public byte[] getSubjectUniqueId()
    {
        ASN1BitString subjId = cert.getTBSCertificate().getSubjectUniqueId();
        if (subjId != null)
            return subjId.getBytes();
        else
            return null;
    }

    /**
     * BouncyCastle returns the encoded version field plus one, so a v3 certificate, whose field
     * holds 2, gives 3.
     */
    public int getVersion()
    {
        return cert.getVersionNumber();
    }

    public Certificate getX509CertStructure()
    {
        return cert;
    }

    /**
     * Parses caCert and takes its key in the form getPublicKeyData returns. It then chooses hash
     * and signature policies from this certificate's signature algorithm and hashes the DER of the
     * TBS part. Finally it asks the provider to verify the signature bits against that digest.
     * Only SHA1withRSA, SHA256withRSA and SM2-with-SM3 are handled. Any failure, including the
     * unsupported-algorithm case, surfaces as PkiException 11006003.
     */
    public boolean validateCert(byte[] caCert, GaiaProvider provider) throws PkiException
    {
        try
        {
            BjcaCert issuerCert = new BjcaCert(caCert);
            BjcaKey ca = null;
            byte[] caPubKey = issuerCert.getPublicKeyData();

            boolean flag = false;
            byte[] data = cert.getTBSCertificate().getEncoded();
            byte[] signedData = cert.getSignature().getBytes();
            String algId = cert.getSignatureAlgorithm().getAlgorithm().getId();
            AlgPolicy hashPolicy;
            AlgPolicy signPolicy;
            if (algId.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId()))
            {
                hashPolicy = new AlgPolicy("SHA1");
                signPolicy = new AlgPolicy("SHA1WithRSA");
                ca = new BjcaKey("RSA_Public", caPubKey);
            } else if (algId.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId()))
            {
                hashPolicy = new AlgPolicy("SHA256");
                signPolicy = new AlgPolicy("SHA256WithRSA");
                ca = new BjcaKey("RSA_Public", caPubKey);
            } else if (algId.equals(GMObjectIdentifiers.sm2sign_with_sm3.getId()))
            {
                // For SM2 the hash policy is also given the CA public key, through SM3Param.
                SM3Param sm3para = new SM3Param(caPubKey);
                hashPolicy = new AlgPolicy("SM3", sm3para);
                signPolicy = new AlgPolicy("SM3WithSM2");
                ca = new BjcaKey("SM2_Public", caPubKey);
            } else
                throw new PkiException("11006003", "验证证书失败 证书类型不支持");

            // The provider hashes first and verifySignHashedData then checks the signature over
            // that digest, not over the raw TBS bytes.
            byte[] dataHash = provider.hash(hashPolicy, data);
            flag = provider.verifySignHashedData(signPolicy, dataHash, signedData, ca);
            return flag;
        } catch (Exception e)
        {
            throw new PkiException("11006003", "验证证书失败", e);
        }
    }
}
