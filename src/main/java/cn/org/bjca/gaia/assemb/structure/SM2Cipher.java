/*
 * Holds an SM2 ciphertext as four ASN.1 fields and converts between those fields and their DER
 * bytes. One constructor parses an encoding and the other wraps raw values. toASN1Primitive
 * rebuilds the SEQUENCE in X, Y, hash, ciphertext order, which Sm2EnvelopedKey relies on when it
 * parses its encrypted key through the byte constructor.
 */
package cn.org.bjca.gaia.assemb.structure;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;

/**
 * SM2 密文（GM/T 0009）：
 * SM2Cipher ::= SEQUENCE { XCoordinate INTEGER, YCoordinate INTEGER, HASH OCTET STRING, CipherText OCTET STRING }
 */
public class SM2Cipher extends ASN1Object {

    private final ASN1Integer x;
    private final ASN1Integer y;
    private final ASN1OctetString hash;
    private final ASN1OctetString cipherText;

    public SM2Cipher(byte[] encoded) throws IOException {
        // Malformed bytes or a non-sequence make fromByteArray or getInstance throw before the
        // size check.
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(encoded));
        // Exactly four elements are required; three, for example, give "SM2Cipher: 4 elements
        // expected, 3 found".
        if (seq.size() != 4) {
            throw new IOException("SM2Cipher: 4 elements expected, " + seq.size() + " found");
        }
        // An element of the wrong type makes getInstance throw IllegalArgumentException, not
        // IOException.
        x = ASN1Integer.getInstance(seq.getObjectAt(0));
        y = ASN1Integer.getInstance(seq.getObjectAt(1));
        hash = ASN1OctetString.getInstance(seq.getObjectAt(2));
        cipherText = ASN1OctetString.getInstance(seq.getObjectAt(3));
    }

    public SM2Cipher(BigInteger x, BigInteger y, byte[] hash, byte[] cipherText) {
        this.x = new ASN1Integer(x);
        this.y = new ASN1Integer(y);
        // The byte arrays become DER octet strings and the coordinates become INTEGERs.
        this.hash = new DEROctetString(hash);
        this.cipherText = new DEROctetString(cipherText);
    }

    public ASN1Integer getX() {
        return x;
    }

    public ASN1Integer getY() {
        return y;
    }

    public ASN1OctetString getHash() {
        return hash;
    }

    public ASN1OctetString getCipherText() {
        return cipherText;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Builds a new DER sequence in the fixed order on each call, so parsing getEncoded() with
        // the byte constructor yields the same four fields.
        return new DERSequence(new ASN1Object[]{x, y, hash, cipherText});
    }
}
