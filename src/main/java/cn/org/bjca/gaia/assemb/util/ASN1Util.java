package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import cn.org.bjca.gaia.assemb.exception.ErrorCode;

/**
 * ASN.1 工具
 */
public class ASN1Util {

    /**
     * The one DER object that data holds; no data, a bad encoding or bytes after it give an
     * IllegalArgumentException.
     */
    public static ASN1Primitive checkAndGetASN1Object(byte[] data) {
        try {
            return ASN1Primitive.fromByteArray(data);
        } catch (Exception e) {
            // The parse failure is kept as the cause, so its detail stays reachable behind the
            // unchecked exception.
            throw new IllegalArgumentException(ErrorCode.KeyConvert.BYTES_DEROBJ_DES, e);
        }
    }

    /** The elements of vector in reverse order. */
    public static ASN1EncodableVector reverse(ASN1EncodableVector vector) {
        // Sized to the input, so the adds below never grow the vector. An empty vector gives an
        // empty one.
        ASN1EncodableVector reversed = new ASN1EncodableVector(vector.size());
        for (int i = vector.size() - 1; i >= 0; i--) {
            reversed.add(vector.get(i));
        }
        return reversed;
    }
}
