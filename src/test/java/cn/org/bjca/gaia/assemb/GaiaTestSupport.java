/*
 * Test helpers shared by the gaia tests. provider initialises and opens the BJCAJE provider
 * through the Gaia singleton, and keyPair generates keys from it. cert and selfSigned build X.509
 * v3 certificates with BouncyCastle and sign them through that same provider.
 */
package cn.org.bjca.gaia.assemb;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.security.Gaia;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.util.Date;

/** Test data: the BJCAJE provider, key pairs from it, and certificates made with BouncyCastle. */
public final class GaiaTestSupport {

    public static final String CA_DN = "CN=Test CA,O=Test";
    public static final String USER_DN = "CN=Test User,O=Test";

    public static GaiaProvider provider() throws Exception {
        Gaia gaia = Gaia.getInstance();
        gaia.initProvider("BJCAJE");
        return gaia.openProvider("BJCAJE");
    }

    public static BjcaKeyPair keyPair(String alg) throws Exception {
        // RSA keys are 1024 bits; any other algorithm name gets 256, the size used here for SM2.
        return provider().genKeyPair(new AlgPolicy(alg), "RSA".equals(alg) ? 1024 : 256);
    }

    /** A certificate for subject's public key, signed by issuer's private key with sigAlg. */
    public static byte[] cert(String subjectDn, BjcaKeyPair subject, String issuerDn, BjcaKeyPair issuer,
                              String sigAlg, long serial, Date notBefore, Date notAfter) throws Exception {
        // The result is unused; the call makes sure BJCAJE is initialised before the content
        // signer below asks for it by name.
        provider();
        return new JcaX509v3CertificateBuilder(new X500Name(issuerDn), BigInteger.valueOf(serial), notBefore, notAfter,
                new X500Name(subjectDn), KeyPairUtil.convertPublicKey(subject.getPublicKey()))
                .build(new JcaContentSignerBuilder(sigAlg).setProvider("BJCAJE")
                        .build(KeyPairUtil.convertPrivateKey(issuer.getPrivateKey())))
                .getEncoded();
    }

    public static byte[] selfSigned(String dn, BjcaKeyPair keyPair, String sigAlg) throws Exception {
        // Valid from one day before to 365 days after the current time, so the certificate is
        // current whenever a test runs; the serial is 1.
        long day = 24L * 3600 * 1000;
        return cert(dn, keyPair, dn, keyPair, sigAlg, 1, new Date(System.currentTimeMillis() - day),
                new Date(System.currentTimeMillis() + 365 * day));
    }
}
