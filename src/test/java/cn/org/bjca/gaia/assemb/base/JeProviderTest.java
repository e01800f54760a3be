/*
 * Exercises the BJCAJE provider from GaiaTestSupport.provider in three areas: digests against
 * fixed vectors, SM2 and RSA signatures over raw and pre-hashed data, and SM4 and AES CBC round
 * trips. Each test also gives a bad input, such as an unsupported hash, a changed message, another
 * key or a missing IV. It then checks for the PkiException or the false result.
 */
package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs 1-3 through Gaia.initProvider("BJCAJE"): hashes, key pairs and signatures, symmetric ciphers. */
public class JeProviderTest {

    /**
     * ASCII "abc", the input of the standard SHA-1, SHA-256 and SM3 test vectors checked below.
     */
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void hashesSha1Sha256Sm3AndSm3WithZ() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.toHexString(p.hash(new AlgPolicy("SHA1"), ABC)));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hex.toHexString(p.hash(new AlgPolicy("SHA256"), ABC)));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", Hex.toHexString(p.hash(new AlgPolicy("SM3"), ABC)));
        // With an SM3Param the Z value of the key and id comes first: the digest changes, and
        // the stream form gives the same value. That Z is the one of GM/T 0003 shows in the
        // signature test, where BouncyCastle's SM3withSM2 verifies it.
        byte[] pub = GaiaTestSupport.keyPair("SM2").getPublicKey().getKey();
        AlgPolicy withZ = new AlgPolicy("SM3", new SM3Param(pub));
        byte[] z = p.hash(withZ, ABC);
        // The digest must not start like plain SM3 of "abc", which shows that the SM3Param changed
        // what was hashed.
        assertFalse(Hex.toHexString(z).startsWith("66c7f0f4"));
        // The stream overload, called with 0 as its last argument, must give the same bytes as the
        // array form.
        assertArrayEquals(z, p.hash(withZ, new ByteArrayInputStream(ABC), 0));
        try {
            p.hash(new AlgPolicy("MD5"), ABC);
            fail();
        } catch (PkiException expected) {
            assertTrue(expected.toString().contains("11001006"));
        }
    }

    @Test
    public void sm2AndRsaSignaturesVerifyAndTamperedOnesFail() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        byte[] msg = "message to sign".getBytes(StandardCharsets.UTF_8);
        byte[] other = "message to sigN".getBytes(StandardCharsets.UTF_8);

        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        // 65 bytes is the uncompressed point form: a 0x04 prefix, then 32-byte X and Y.
        assertEquals(65, sm2.getPublicKey().getKey().length);
        AlgPolicy sm2Sign = new AlgPolicy("SM3WithSM2", new SM3Param(sm2.getPublicKey().getKey()));
        byte[] sig = p.signData(sm2Sign, msg, sm2.getPrivateKey());
        // verifySignData runs BouncyCastle's SM3withSM2 (Z with the default id).
        assertTrue(p.verifySignData(new AlgPolicy("SM3WithSM2"), msg, sig, sm2.getPublicKey()));
        assertFalse(p.verifySignData(new AlgPolicy("SM3WithSM2"), other, sig, sm2.getPublicKey()));

        AlgPolicy sm3Z = new AlgPolicy("SM3", new SM3Param(sm2.getPublicKey().getKey()));
        byte[] hash = p.hash(sm3Z, msg);
        // The hash signed here already carries the Z prefix, so the signature verifies both as
        // hashed data and over the raw message below.
        byte[] hashedSig = p.signHashedData(new AlgPolicy("SM3WithSM2"), hash, sm2.getPrivateKey());
        assertTrue(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), hash, hashedSig, sm2.getPublicKey()));
        assertTrue(p.verifySignData(new AlgPolicy("SM3WithSM2"), msg, hashedSig, sm2.getPublicKey()));
        assertFalse(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), p.hash(sm3Z, other), hashedSig, sm2.getPublicKey()));
        BjcaKey otherKey = p.genKeyPair(new AlgPolicy("SM2"), 256).getPublicKey();
        // A valid signature must be rejected under a different public key.
        assertFalse(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), hash, hashedSig, otherKey));

        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        byte[] rsaSig = p.signData(new AlgPolicy("SHA256WithRSA"), msg, rsa.getPrivateKey());
        assertTrue(p.verifySignData(new AlgPolicy("SHA256WithRSA"), msg, rsaSig, rsa.getPublicKey()));
        assertFalse(p.verifySignData(new AlgPolicy("SHA256WithRSA"), other, rsaSig, rsa.getPublicKey()));
        // For RSA the hashed-data check takes a plain SHA-256 digest of the message, with no Z
        // step.
        assertTrue(p.verifySignHashedData(new AlgPolicy("SHA256WithRSA"), p.hash(new AlgPolicy("SHA256"), msg), rsaSig, rsa.getPublicKey()));
    }

    @Test
    public void sm4AndAesCbcRoundTripAndWrongKeyFails() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        byte[] plain = "sixteen byte blocks, and a tail".getBytes(StandardCharsets.UTF_8);
        IVParam iv = new IVParam(Hex.decode("000102030405060708090a0b0c0d0e0f"));
        String[][] cases = {{"SM4", "SM4/CBC/PKCS5Padding", "128"}, {"AES", "AES/CBC/PKCS5Padding", "256"}};
        for (String[] c : cases) {
            BjcaKey key = p.genSymmKey(new AlgPolicy(c[0]), Integer.parseInt(c[2]));
            AlgPolicy cbc = new AlgPolicy(c[1], iv);
            byte[] cipher = p.encrypt(cbc, key, plain);
            // The 31 plaintext bytes pad up to two 16-byte blocks, so both ciphers give 32 bytes.
            assertEquals(32, cipher.length);
            assertArrayEquals(plain, p.decrypt(cbc, key, cipher));
            // The wrong key keeps the algorithm and length of the real one, so only its bytes
            // differ.
            BjcaKey wrong = new BjcaKey(c[0], new byte[key.getKey().length]);
            // With the wrong key, decryption either fails the padding check with code 11001005 or
            // returns bytes unlike the plaintext; the test accepts both.
            try {
                assertFalse(java.util.Arrays.equals(plain, p.decrypt(cbc, wrong, cipher)));
            } catch (PkiException badPadding) {
                assertTrue(badPadding.toString().contains("11001005"));
            }
            try {
                // A CBC transform without an IVParam is refused, and the cause's message names
                // IVParam.
                p.encrypt(new AlgPolicy(c[1]), key, plain);
                fail("CBC without an IV");
            } catch (PkiException expected) {
                assertTrue(expected.getCause().getMessage().contains("IVParam"));
            }
        }
    }
}
