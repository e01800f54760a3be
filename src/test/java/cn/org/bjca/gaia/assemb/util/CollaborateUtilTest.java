package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The co-signing helpers the COSS client uses. The client holds d1, the server d2; the
 * SM2 key is d = (d1 d2)^-1 - 1. The two halves of a signature must make one that SM3withSM2
 * verifies under the joint public key.
 */
public class CollaborateUtilTest {

    @Test
    public void clientAndServerHalvesMakeAVerifiableSignature() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        CollaborateUtil collaborate = new CollaborateUtil(p);
        byte[] msg = "co-signed".getBytes(StandardCharsets.UTF_8);
        byte[] d1 = p.generateRangeRandom(null);
        byte[] d2 = p.generateRangeRandom(null);

        // The client shares only d1's public point, 65 bytes, and the server joins it with d2.
        byte[] clientPoint = collaborate.generateSM2PublicKeyPoint(d1);
        assertEquals(65, clientPoint.length);
        byte[] publicKey = p.SemServerGenerateSM2Key(d2, clientPoint);
        BjcaKey joint = new BjcaKey("SM2_Public", publicKey);

        // e is the Z-prefixed SM3 digest under the joint key, the same value SM3withSM2
        // verification computes.
        byte[] e = p.hash(new AlgPolicy("SM3", new SM3Param(publicKey)), msg);
        byte[] k1 = p.generateRangeRandom(null);
        byte[] k1G = p.SM2PointMul(null, k1);
        // The server's three results are passed to clientSemSign in this order.
        byte[][] server = collaborate.serverSemSign(k1G, d2, e);
        byte[] signature = collaborate.clientSemSign(server[0], server[1], server[2], d1, k1);
        assertTrue(p.verifySignData(new AlgPolicy("SM3WithSM2"), msg, signature, joint));
        assertFalse(p.verifySignData(new AlgPolicy("SM3WithSM2"), "co-signeD".getBytes(StandardCharsets.UTF_8), signature, joint));

        // Index 64 is the last byte of y. Flipping its low bit keeps x, and the point is expected
        // to be off the curve.
        byte[] offCurve = k1G.clone();
        offCurve[64] ^= 1;
        try {
            collaborate.serverSemSign(offCurve, d2, e);
            fail("a point off sm2p256v1");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("Invalid point"));
        }
    }

    /**
     * The timeout fails the test if genRandom does not return for a small bound.
     */
    @Test(timeout = 10000)
    public void randomBelowASmallBoundIsFound() throws Exception {
        // genRandom(16) bounds the value by sixteen 0x7f bytes, far below 2^256.
        BigInteger r = new CollaborateUtil(GaiaTestSupport.provider()).genRandom(16);
        // Sixteen bytes with the top bit clear allow at most 127 bits. Zero is also excluded.
        assertTrue(r.signum() > 0 && r.bitLength() <= 127);
    }
}
