/*
 * Builds an SM2 CA certificate and a user certificate signed by it, packs both into a PKCS#7 chain
 * with P7bUtil, then parses the chain back. It checks the order of the parsed chain and which
 * order validateCertChain accepts. It also checks that a chain made only of the user certificate
 * is refused with a PkiException carrying the expected code.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Certificate chains: P7bUtil builds a chain PKCS#7, reads it back and checks the links. */
public class P7bUtilTest {

    @Test
    public void buildsReadsAndValidatesAChain() throws Exception {
        // The CA key pair signs the user certificate below, so the chain has a real link from the
        // user to the CA.
        BjcaKeyPair caKeys = GaiaTestSupport.keyPair("SM2");
        byte[] ca = GaiaTestSupport.selfSigned(GaiaTestSupport.CA_DN, caKeys, "SM3withSM2");
        // The validity runs from the epoch (new Date(0)) to one day ahead (86400000 ms), so the
        // certificate is current whenever the test runs.
        byte[] user = GaiaTestSupport.cert(GaiaTestSupport.USER_DN, GaiaTestSupport.keyPair("SM2"), GaiaTestSupport.CA_DN,
                caKeys, "SM3withSM2", 7, new Date(0), new Date(System.currentTimeMillis() + 86400000L));
        String[] certs = {Base64.toBase64String(ca), Base64.toBase64String(user)};

        // The chain goes in as CA then user, but the parsed array puts the user at index 0 and the
        // CA at index 1, as the next two assertions check.
        Certificate[] chain = P7bUtil.getCertChain(P7bUtil.buildCertChainForDerEncode(certs, true).getBytes());
        assertEquals(GaiaTestSupport.USER_DN, chain[0].getSubject().toString());
        assertEquals(GaiaTestSupport.CA_DN, chain[1].getSubject().toString());
        P7bUtil util = new P7bUtil(GaiaTestSupport.provider());
        // Validation accepts the root first and then the certificate it issued; the reverse order
        // must return false rather than throw.
        assertTrue(util.validateCertChain(new Certificate[]{chain[1], chain[0]}));
        assertFalse(util.validateCertChain(new Certificate[]{chain[0], chain[1]}));
        try {
            // With only the user certificate, its issuer is not in the array, so building must
            // throw.
            P7bUtil.buildCertChainForDerEncode(new String[]{Base64.toBase64String(user)}, true);
            fail("no root");
        } catch (PkiException expected) {
            assertTrue(expected.toString().contains("[11011003]"));
        }
    }
}
