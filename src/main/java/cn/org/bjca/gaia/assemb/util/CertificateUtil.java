package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.PkiException;

/**
 * 证书工具
 */
public class CertificateUtil {

    /**
     * Only validateCert uses the provider. The static methods work without an instance.
     */
    private final GaiaProvider provider;

    public CertificateUtil(GaiaProvider provider) {
        this.provider = provider;
    }

    /** DER, Base64 or PEM certificate bytes to a BjcaCert. */
    public static BjcaCert createCert(byte[] cert) throws PkiException {
        return new BjcaCert(cert);
    }

    public static Certificate convertToCertificate(byte[] cert) throws PkiException {
        return createCert(cert).getX509CertStructure();
    }

    /** True when subjectCert's signature verifies with issuerCert's public key. */
    public boolean validateCert(byte[] issuerCert, byte[] subjectCert) throws PkiException {
        // The subject is parsed here. The issuer goes on as raw bytes, so the order of the two
        // arguments matters.
        return createCert(subjectCert).validateCert(issuerCert, provider);
    }
}
