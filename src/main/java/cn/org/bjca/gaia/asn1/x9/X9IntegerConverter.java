/*
 * Converts between elliptic-curve field sizes and fixed-width byte encodings: getByteLength rounds
 * a field's bit size up to whole bytes, and integerToBytes fits a BigInteger's big-endian bytes to
 * exactly that width.
 */
package cn.org.bjca.gaia.asn1.x9;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;

import java.math.BigInteger;

public class X9IntegerConverter
{
    public int getByteLength(
        ECCurve  c)
    {
        // Rounds bits up to bytes, e.g. 256 bits gives 263 / 8 = 32, and 521 bits gives 66.
        return (c.getFieldSize() + 7) / 8;
    }

    public int getByteLength(ECFieldElement fe)
    {
        return (fe.getFieldSize() + 7) / 8;
    }

    public byte[] integerToBytes(
        BigInteger s,
        int qLength)
    {
        byte[] bytes = s.toByteArray();

        // Keeps the last qLength bytes, which drops a leading sign byte, e.g. 33 bytes with
        // qLength 32 copies from index 1.
        if (qLength < bytes.length)
        {
            byte[] tmp = new byte[qLength];

            System.arraycopy(bytes, bytes.length - tmp.length, tmp, 0, tmp.length);

            return tmp;
        }
        else if (qLength > bytes.length)
        {
            byte[] tmp = new byte[qLength];

            System.arraycopy(bytes, 0, tmp, tmp.length - bytes.length, bytes.length);

            return tmp;
        }

        return bytes;
    }
}
