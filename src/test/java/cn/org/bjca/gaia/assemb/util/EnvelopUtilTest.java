/*
 * Drives EnvelopUtil on the BJCAJE provider through several failure paths and one full round trip.
 * failure runs a Call and returns the PkiException's text. Any other exception, or a normal
 * return, becomes an AssertionError, so each assertion only needs to match the message tail. The
 * second test seals data to a self-signed SM2 certificate with SM4-CBC and checks that only the
 * matching private key opens it.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.GenKeyParam;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SymmCipherParam;
import cn.org.bjca.gaia.assemb.structure.SM2Cipher;
import cn.org.bjca.gaia.assemb.structure.Sm2EnvelopedKey;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The envelope operations of EnvelopUtil that reach its empty literals (algorithm names,
 * key types, error codes left empty in the code) end in its PkiException.
 */
public class EnvelopUtilTest {

    /** The sample SM2 envelope of BjcaEnvelop.main. */
    private static final String SAMPLE = "MIIBPwYKKoEcz1UGAQQCA6CCAS8wggErAgEAMYHnMIHkAgEAMFIwRDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTALBgNVBAsMBEJKQ0ExFzAVBgNVBAMMDkJlaWppbmcgU00yIENBAgoaEAAAAAAAyOHaMA0GCSqBHM9VAYItAwUABHwwegIhAL8CwY2P1V5WJXUW/ymKFOpv40SB1s5ML6bHaSmY12htAiEA3cYRrJaMFFe2jbAdZrPn5HiUNXjYnlgP1VFxHTJaogkEIJNJyWS5IvusMCbp/p/cArjOfCGb/UuKOwuREZdIxFdMBBDq/KHZsvAVyMKSvK74FZogMDwGCiqBHM9VBgEEAgEwHAYIKoEcz1UBaAIEEAnKUSDOwyaTB/PfvOgwVcmAEMUL+O+LcPxwhb9+7saGR30=";

    private static String failure(Call call) {
        try {
            call.run();
        } catch (PkiException e) {
            return e.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only when run returns normally, which counts as a failure of the test.
        throw new AssertionError("no PkiException");
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas can wrap provider calls.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void operationsReachingTheEmptyLiteralsEndInPkiException() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        EnvelopUtil util = new EnvelopUtil(p);
        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);

        // new AlgPolicy("", …) for the symmetric key: the provider refuses the empty name.
        String unsupported = "[11001001] 产生对称密钥操作失败 模块不支持此种操作 ";
        // sm2EnvelopedKey fails while creating its symmetric key, before any envelope is built.
        assertTrue(failure(() -> util.sm2EnvelopedKey(sm2.getPublicKey(), sm2.getPrivateKey())).endsWith(unsupported));
        assertTrue(failure(() -> util.genCASM2PriKeyEnvelop(sm2.getPublicKey(), sm2.getPrivateKey())).endsWith(unsupported));
        assertTrue(failure(() -> util.genCARsaPriKeyEnvelop(sm2.getPublicKey(), new byte[16])).endsWith(unsupported));

        // A well-formed SM2EnvelopedKey gets as far as decrypt(new AlgPolicy(""), …).
        byte[] encryptedKey = p.encrypt(new AlgPolicy("SM2"), sm2.getPublicKey(), new byte[16]);
        byte[] envelopedKey = new Sm2EnvelopedKey(new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb, DERNull.INSTANCE),
                new SM2Cipher(encryptedKey), new DERBitString(sm2.getPublicKey().getKey()), new DERBitString(new byte[32])).getEncoded();
        assertTrue(failure(() -> util.decodeSM2EnvelopedKey(envelopedKey, sm2.getPrivateKey())).endsWith("[11001005] 解密操作失败 不支持的算法类型 "));
        // Another symmetric algorithm: PkiException("", "").
        byte[] sm1Key = new Sm2EnvelopedKey(new AlgorithmIdentifier(GMObjectIdentifiers.sm1_ecb, DERNull.INSTANCE),
                new SM2Cipher(encryptedKey), new DERBitString(new byte[65]), new DERBitString(new byte[32])).getEncoded();
        // sm1_ecb takes the other branch, whose exception has an empty code and message, so only
        // "[] " remains.
        assertTrue(failure(() -> util.decodeSM2EnvelopedKey(sm1Key, sm2.getPrivateKey())).endsWith("[] "));

        // The sample envelope opened with a key that is not its recipient's: PkiException("", "", e).
        assertEquals(new BigInteger("1a100000000000c8e1da", 16), util.parseEnvelopStructure(Base64.decode(SAMPLE)).getEncryptCertSn());
        assertTrue(failure(() -> util.decodeEnvelop(sm2.getPrivateKey(), Base64.decode(SAMPLE))).endsWith("[] "));
    }

    @Test
    public void envelopeToACertificateOpensWithItsKeyOnly() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        EnvelopUtil util = new EnvelopUtil(p);
        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        String cert = Base64.toBase64String(GaiaTestSupport.selfSigned(GaiaTestSupport.USER_DN, sm2, "SM3withSM2"));
        AlgPolicy sm4 = new AlgPolicy("SM4/CBC/PKCS5Padding",
                new SymmCipherParam(new IVParam(new byte[16]), new GenKeyParam(false), 128));
        byte[] envelope = util.encodeEnvelop(new AlgPolicy("SM2"), sm4, cert, "sealed".getBytes());
        // The self-signed certificate from GaiaTestSupport has serial 1, and the envelope records
        // that serial as its recipient.
        assertEquals(BigInteger.ONE, util.parseEnvelopStructure(envelope).getEncryptCertSn());
        assertEquals("sealed", new String(util.decodeEnvelop(sm2.getPrivateKey(), envelope)));
        BjcaKey stranger = p.genKeyPair(new AlgPolicy("SM2"), 256).getPrivateKey();
        // A different SM2 private key cannot open the envelope and ends in the exception with an
        // empty code and message.
        assertTrue(failure(() -> util.decodeEnvelop(stranger, envelope)).endsWith("[] "));
    }
}
