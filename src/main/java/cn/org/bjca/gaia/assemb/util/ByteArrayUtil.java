package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.Pack;

import java.math.BigInteger;

/**
 * 字节数组工具
 */
public class ByteArrayUtil {

    /** Unsigned big-endian bytes to a non-negative number. */
    public static BigInteger byteArray2BigInteger(byte[] data) {
        // Sign 1 keeps a set high bit from making the value negative: {0xFF} gives 255, and an
        // empty array gives 0.
        return new BigInteger(1, data);
    }

    /** Unsigned big-endian bytes of value, left-padded with zeros to len bytes. */
    public static byte[] bigInteger2ByteArray(BigInteger value, int len) {
        // Example: 255 with len 2 gives {0x00, 0xFF}. A value that needs more than len bytes
        // throws IllegalArgumentException.
        return BigIntegers.asUnsignedByteArray(len, value);
    }

    /** The big-endian int at off. */
    public static int getFirstIntFromByteArray(byte[] data, int off) {
        // Needs at least 4 bytes from off.
        return Pack.bigEndianToInt(data, off);
    }

    /** The 4 big-endian bytes of value. */
    public static byte[] intToByte(int value) {
        return Pack.intToBigEndian(value);
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static boolean isEqual(byte[] a, byte[] b) {
        return Arrays.areEqual(a, b);
    }

    public static byte[] mergeBytes(byte[] a, byte[] b) {
        return Arrays.concatenate(a, b);
    }

    public static byte[] merge(byte[]... parts) {
        return Arrays.concatenate(parts);
    }

    /** {head, tail}: the last tailLen bytes of data split off. */
    public static byte[][] splitBytes(byte[] data, int tailLen) {
        // tailLen must lie in 0..data.length. Example: 10 bytes with tailLen 4 give a head of 6
        // bytes and a tail of 4.
        int headLen = data.length - tailLen;
        return new byte[][]{Arrays.copyOfRange(data, 0, headLen), Arrays.copyOfRange(data, headLen, data.length)};
    }
}
