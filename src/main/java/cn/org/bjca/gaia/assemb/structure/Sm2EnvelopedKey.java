/*
 * Models the SM2 key envelope: a symmetric algorithm id, the symmetric key encrypted as an
 * SM2Cipher, and the SM2 public key and encrypted private key as bit strings. It is parsed from
 * DER or built from parts. Both paths store the bit strings as DERBitString, so toASN1Primitive
 * always emits a DER sequence in the same four-field order.
 */
package cn.org.bjca.gaia.assemb.structure;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;

/**
 * SM2 密钥对保护结构（GM/T 0009）：
 * SM2EnvelopedKey ::= SEQUENCE { symAlgID AlgorithmIdentifier, symEncryptedKey SM2Cipher,
 * Sm2PublicKey BIT STRING, Sm2EncryptedPrivateKey BIT STRING }
 */
public class Sm2EnvelopedKey extends ASN1Object {

    private final AlgorithmIdentifier symAlgId;
    private final SM2Cipher symEncryptedKey;
    /**
     * Both bit strings are kept in DER form whatever type the caller supplied.
     */
    private final DERBitString sm2PublicKey;
    private final DERBitString sm2EncPrivateKey;

    public Sm2EnvelopedKey(byte[] encoded) throws IOException {
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(encoded));
        // Any count other than four is rejected with an IOException that names the number found.
        if (seq.size() != 4) {
            throw new IOException("SM2EnvelopedKey: 4 elements expected, " + seq.size() + " found");
        }
        symAlgId = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        // The second element is re-encoded and handed to SM2Cipher's byte constructor, so its
        // four-element check applies and its IOException propagates from here.
        symEncryptedKey = new SM2Cipher(seq.getObjectAt(1).toASN1Primitive().getEncoded());
        // getInstance also accepts non-DER bit strings, which toDer converts.
        sm2PublicKey = toDer(ASN1BitString.getInstance(seq.getObjectAt(2)));
        sm2EncPrivateKey = toDer(ASN1BitString.getInstance(seq.getObjectAt(3)));
    }

    public Sm2EnvelopedKey(AlgorithmIdentifier symAlgId, SM2Cipher symEncryptedKey,
                           ASN1BitString sm2PublicKey, ASN1BitString sm2EncPrivateKey) {
        this.symAlgId = symAlgId;
        this.symEncryptedKey = symEncryptedKey;
        this.sm2PublicKey = toDer(sm2PublicKey);
        this.sm2EncPrivateKey = toDer(sm2EncPrivateKey);
    }

    private static DERBitString toDer(ASN1BitString bits) {
        // Copies the content bytes and pad-bit count unchanged, so 65 bytes with 0 pad bits stay
        // that way; a null argument throws NullPointerException.
        return bits instanceof DERBitString ? (DERBitString) bits : new DERBitString(bits.getBytes(), bits.getPadBits());
    }

    public AlgorithmIdentifier getSymAlgId() {
        return symAlgId;
    }

    public SM2Cipher getSymEncryptedKey() {
        return symEncryptedKey;
    }

    public DERBitString getSm2PublicKey() {
        return sm2PublicKey;
    }

    public DERBitString getSm2EncPrivateKey() {
        return sm2EncPrivateKey;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Same element order as the byte constructor reads, so an encoded envelope parses back
        // into equal fields.
        return new DERSequence(new ASN1Object[]{symAlgId, symEncryptedKey, sm2PublicKey, sm2EncPrivateKey});
    }
}
