/*
 * Builds an SM2 CA and user certificate with GaiaTestSupport and reads the user one back through
 * CertificateUtil.createCert, field by field. DER, line-wrapped Base64, PEM and a stream read in
 * two parts must all decode to the same bytes. validateCert returns true only against the real
 * issuer and false for another CA with the same DN. It throws when an RSA issuer is given for an
 * SM2 signature.
 */
package cn.org.bjca.gaia.assemb.cert;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.util.CertificateUtil;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** BjcaCert reads a certificate made with BouncyCastle; CertificateUtil.validateCert. */
public class BjcaCertTest {

    @Test
    public void readsFieldsAndValidatesAgainstItsIssuerOnly() throws Exception {
        BjcaKeyPair caKeys = GaiaTestSupport.keyPair("SM2");
        BjcaKeyPair userKeys = GaiaTestSupport.keyPair("SM2");
        byte[] ca = GaiaTestSupport.selfSigned(GaiaTestSupport.CA_DN, caKeys, "SM3withSM2");
        Date from = new Date(1700000000000L);
        Date to = new Date(1900000000000L);
        byte[] user = GaiaTestSupport.cert(GaiaTestSupport.USER_DN, userKeys, GaiaTestSupport.CA_DN, caKeys,
                "SM3withSM2", 0x1234ABL, from, to);

        BjcaCert cert = CertificateUtil.createCert(user);
        assertEquals("SM2", cert.getCertType());
        // getReverseSubject gives the DN in its written order, CN first; getSubject is only
        // checked to contain the CN.
        assertEquals("CN=Test User,O=Test", cert.getReverseSubject());
        assertEquals("CN=Test CA,O=Test", cert.getReverseIssuer());
        assertTrue(cert.getSubject().contains("CN=Test User"));
        assertEquals(BigInteger.valueOf(0x1234AB), cert.getSerialNumber());
        // Serial 0x1234AB comes back as lower-case hex with no padding.
        assertEquals("1234ab", cert.getStringSerialNumber());
        assertEquals(from, cert.getNotBefore());
        assertEquals(to, cert.getNotAfter());
        assertArrayEquals(userKeys.getPublicKey().getKey(), cert.getPublicKeyData());
        assertArrayEquals(userKeys.getPublicKey().getKey(), cert.getPublicKey().getKey());
        // The OID of SM2 signing with SM3, matching the SM3withSM2 used to sign.
        assertEquals("1.2.156.10197.1.501", cert.getSignatureAlgOID());

        // Base64 text (with line breaks) and PEM give the same certificate as DER.
        String b64 = Base64.toBase64String(user);
        // Breaks the Base64 with CRLF after 64 characters, so the decoder has to skip line breaks.
        String wrapped = b64.substring(0, 64) + "\r\n" + b64.substring(64);
        assertArrayEquals(user, CertificateUtil.createCert(wrapped.getBytes(StandardCharsets.US_ASCII)).getEncoded());
        String pem = "-----BEGIN CERTIFICATE-----\n" + wrapped + "\n-----END CERTIFICATE-----\n";
        assertArrayEquals(user, CertificateUtil.createCert(pem.getBytes(StandardCharsets.US_ASCII)).getEncoded());
        // A stream whose available() is less than the whole certificate is read to its end.
        assertArrayEquals(user, new BjcaCert(new SequenceInputStream(new ByteArrayInputStream(user, 0, 100),
                new ByteArrayInputStream(user, 100, user.length - 100))).getEncoded());

        CertificateUtil util = new CertificateUtil(GaiaTestSupport.provider());
        assertTrue(util.validateCert(ca, user));
        // Same DN as the real CA but a new key, so only the signature check tells them apart.
        byte[] otherCa = GaiaTestSupport.selfSigned(GaiaTestSupport.CA_DN, GaiaTestSupport.keyPair("SM2"), "SM3withSM2");
        assertFalse(util.validateCert(otherCa, user));

        BjcaKeyPair rsaKeys = GaiaTestSupport.keyPair("RSA");
        byte[] rsa = GaiaTestSupport.selfSigned(GaiaTestSupport.CA_DN, rsaKeys, "SHA256withRSA");
        assertEquals("RSA", CertificateUtil.createCert(rsa).getCertType());
        // The RSA key's algorithm parameters are DER NULL, hex 0500.
        assertEquals("0500", CertificateUtil.createCert(rsa).getPublicKeyAlgorithmParameters());
        assertTrue(util.validateCert(rsa, rsa));
        try {
            // A key type mismatch raises PkiException 11006003 instead of returning false.
            util.validateCert(rsa, user);
            fail("an RSA issuer key for an SM2 signature");
        } catch (PkiException expected) {
            assertTrue(expected.toString().contains("11006003"));
        }
    }
}
