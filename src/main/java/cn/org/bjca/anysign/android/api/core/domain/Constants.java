/*
 * Version and hash-algorithm strings. The Sign_ pair are compile-time constants, while the
 * SealSign_ values are mutable statics that callers can overwrite.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class Constants {
    public static String SealSign_Default_Point_HashAlg_SHA1 = "SHA1";
    public static String SealSign_Default_Point_HashAlg_SM3 = "SM3";
    public static String SealSign_Version = "1.6";
    public static String SealSign_Point_version = "1.4";
    public static final String Sign_Version = "4.7";
    public static final String Sign_Point_Version = "3.2";
}
