/*
 * True only for a null string or one of length zero.
 */
package cn.org.bjca.signet.component.qr.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
