package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.structure.SM2Cipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;

/**
 * SM2 helpers the code asks of BouncyCastle's SM3Digest and SM2Engine that BouncyCastle lacks.
 */
public class Sm2Util {

    /**
     * Bytes per coordinate of the 256-bit curve.
     */
    private static final int FIELD_LEN = 32;

    /**
     * Feeds the SM2 user value Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) of the
     * public key (x, y) and the user id into digest, ahead of the message (GM/T 0003).
     */
    public static void addId(SM3Digest digest, BigInteger x, BigInteger y, byte[] id) {
        SM3Digest z = new SM3Digest();
        // ENTL is the id length in bits, in two big-endian bytes. A 16-byte id gives 128, that is
        // 0x00 0x80. From 8192 bytes on, the value no longer fits.
        int entl = id.length * 8;
        z.update((byte) (entl >> 8));
        z.update((byte) entl);
        z.update(id, 0, id.length);
        ECPoint g = KeyPairUtil.ecDomainParameters.getG();
        for (BigInteger v : new BigInteger[]{KeyPairUtil.ecDomainParameters.getCurve().getA().toBigInteger(),
                KeyPairUtil.ecDomainParameters.getCurve().getB().toBigInteger(),
                g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger(), x, y}) {
            // Each value is left-padded with zeros to 32 bytes.
            z.update(BigIntegers.asUnsignedByteArray(FIELD_LEN, v), 0, FIELD_LEN);
        }
        byte[] zValue = new byte[z.getDigestSize()];
        z.doFinal(zValue, 0);
        // Only Z goes in here. The caller must feed the message to digest afterwards.
        digest.update(zValue, 0, zValue.length);
    }

    /**
     * Runs an SM2Engine in C1C3C2 mode on the DER form (SM2Cipher) of the cipher text: encryption
     * gives SM2Cipher DER, decryption takes it.
     */
    public static byte[] processBlockDer(SM2Engine engine, boolean encrypt, byte[] data) throws InvalidCipherTextException, IOException {
        if (encrypt) {
            byte[] c1c3c2 = engine.processBlock(data, 0, data.length);
            // Offset of C3: 1 prefix byte plus 32 bytes of X and 32 of Y, which is 65. C3 is the
            // 32-byte SM3 value, and C2 follows it.
            int c3 = 1 + 2 * FIELD_LEN;
            // The engine must be in C1C3C2 mode and output uncompressed C1, or these offsets split
            // wrongly.
            return new SM2Cipher(new BigInteger(1, Arrays.copyOfRange(c1c3c2, 1, 1 + FIELD_LEN)),
                    new BigInteger(1, Arrays.copyOfRange(c1c3c2, 1 + FIELD_LEN, c3)),
                    Arrays.copyOfRange(c1c3c2, c3, c3 + FIELD_LEN),
                    Arrays.copyOfRange(c1c3c2, c3 + FIELD_LEN, c1c3c2.length)).getEncoded();
        }
        SM2Cipher cipher = new SM2Cipher(data);
        // Rebuilds 04||X||Y||C3||C2. Padding to 32 bytes restores leading zeros that the INTEGER
        // form drops.
        byte[] c1c3c2 = Arrays.concatenate(new byte[]{0x04},
                BigIntegers.asUnsignedByteArray(FIELD_LEN, cipher.getX().getPositiveValue()),
                BigIntegers.asUnsignedByteArray(FIELD_LEN, cipher.getY().getPositiveValue()),
                Arrays.concatenate(cipher.getHash().getOctets(), cipher.getCipherText().getOctets()));
        return engine.processBlock(c1c3c2, 0, c1c3c2.length);
    }
}
