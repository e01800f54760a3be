package cn.org.bjca.gaia.assemb.util;

/**
 * Base64 文本的识别与整理
 */
public class Base64Util {

    /**
     * '=' is accepted at any position, so where the padding sits is not checked.
     */
    private static boolean isBase64Char(byte b) {
        return (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '+' || b == '/' || b == '=';
    }

    private static boolean isWhitespace(byte b) {
        return b == '\r' || b == '\n' || b == ' ' || b == '\t';
    }

    /** True when data holds only Base64 characters, with line breaks and blanks between them. */
    public static boolean isBase64Encode(byte[] data) {
        // Empty input does not count as Base64.
        if (data == null || data.length == 0) {
            return false;
        }
        for (byte b : data) {
            if (!isBase64Char(b) && !isWhitespace(b)) {
                return false;
            }
        }
        return true;
    }

    /** The Base64 characters of data, without line breaks and blanks. */
    public static byte[] convertBase64(byte[] data) {
        // Null data throws NullPointerException here, where isBase64Encode returns false.
        StringBuilder sb = new StringBuilder(data.length);
        for (byte b : data) {
            if (isBase64Char(b)) {
                sb.append((char) b);
            }
        }
        // Only ASCII characters are kept, so the platform charset gives back exactly the kept
        // input bytes.
        return sb.toString().getBytes();
    }
}
