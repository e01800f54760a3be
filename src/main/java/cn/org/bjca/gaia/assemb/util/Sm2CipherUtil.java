/*
 * Converts fixed-layout SM2 byte arrays into DER structures: two ciphertext layouts become a
 * SEQUENCE of two INTEGERs and two OCTET STRINGs, and r and s signature values become a SEQUENCE
 * of two INTEGERs.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import org.bouncycastle.util.Arrays;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;

public class Sm2CipherUtil {

    /**
     * The input is read in order as 32 bytes, 32 bytes, a variable middle, and the final 32 bytes;
     * the middle is encoded last.
     */
    public synchronized static byte[] buildC1C2C3ToSm2Cipher(byte[] cipherText) throws PkiException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(cipherText);
            byte[] header = new byte[32];
            buffer.get(header);


            byte[] cipher = new byte[32];
            buffer.get(cipher);

            // For example, a 100-byte input gives a 4-byte middle. Inputs under 96 bytes make this
            // size negative; the exception is caught and rethrown as PkiException.
            byte[] cipher1 = new byte[cipherText.length - 32 - 32 - 32];
            buffer.get(cipher1);

            byte[] key = new byte[32];
            buffer.get(key);

            // The signum of 1 keeps a leading byte of 0x80 or higher from producing a negative
            // INTEGER.
            ASN1Encodable track1 = new ASN1Integer(new BigInteger(1, header));
            ASN1Encodable track2 = new ASN1Integer(new BigInteger(1, cipher));
            ASN1Encodable track3 = new DEROctetString(key);
            ASN1Encodable track4 = new DEROctetString(cipher1);
            ASN1Encodable[] tracks = new ASN1Encodable[]{track1, track2, track3, track4};
            DERSequence ders = new DERSequence(tracks);
            return ders.getEncoded();
        } catch (Exception e) {
            throw new PkiException("encode sm2Cipher err", e);
        }
    }

    /**
     * Reads bytes 32–63 and 96–127 as the two INTEGERs, 128–159 as the first OCTET STRING, and 164
     * onward as the second; bytes 0–31, 64–95 and 160–163 are not read.
     */
    public static DERSequence sm2Cipher0018ToDer(byte[] pbyCipher) {
        byte[] x = Arrays.copyOfRange(pbyCipher, 32, 64);
        byte[] y = Arrays.copyOfRange(pbyCipher, 96, 128);
        // For example, a 200-byte input gives a 36-byte final element.
        byte[] context = Arrays.copyOfRange(pbyCipher, 96 + 32 + 32 + 4, pbyCipher.length);
        byte[] hash = Arrays.copyOfRange(pbyCipher, 96 + 32, 96 + 32 + 32);
        ASN1Encodable d1 = new ASN1Integer(new java.math.BigInteger(1, x));
        ASN1Encodable d2 = new ASN1Integer(new java.math.BigInteger(1, y));
        ASN1Encodable d3 = new DEROctetString(hash);
        ASN1Encodable d4 = new DEROctetString(context);
        ASN1Encodable[] tracks = new ASN1Encodable[]{d1, d2, d3, d4};
        DERSequence ders = new DERSequence(tracks);
        return ders;
    }

    /**
     * r is encoded before s.
     */
    public static byte[] sm2SignDataToDer(byte[] r, byte[] s) throws PkiException {
        try {
            BigInteger sB = ByteArrayUtil.byteArray2BigInteger(s);
            BigInteger rB = ByteArrayUtil.byteArray2BigInteger(r);
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(rB));
            v.add(new ASN1Integer(sB));
            DERSequence seq = new DERSequence(v);
            byte[] der = seq.getEncoded("DER");
            return der;
        } catch (IOException e) {
            throw new PkiException("11007012", "SM2签名构造失败");
        }
    }
}
