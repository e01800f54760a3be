/*
 * Builds three public lists of digest algorithm names once, when the class loads: SHA variants for
 * RSA, SM3 for SM2, and their union.
 */
package cn.org.bjca.gaia.assemb.constant;

import java.util.ArrayList;
import java.util.List;

public class HashAlgsList {

    public static final List<String> rsaHashAlgs = new ArrayList<>();
    public static final List<String> sm2Algs = new ArrayList<>();
    public static final List<String> hashAlgs = new ArrayList<>();

    static {
        // Order matters: initHashAlgs copies the other two lists, so they must be filled first or
        // the union would be empty.
        initRsaHashAlgs();
        initSm2HashAlgs();
        initHashAlgs();
    }

    private static void initHashAlgs() {
        // The union holds SM3 first, then SHA1 through SHA512, for six names in all.
        hashAlgs.addAll(sm2Algs);
        hashAlgs.addAll(rsaHashAlgs);
    }

    private static void initRsaHashAlgs() {
        rsaHashAlgs.add("SHA1");
        rsaHashAlgs.add("SHA224");
        rsaHashAlgs.add("SHA256");
        rsaHashAlgs.add("SHA384");
        rsaHashAlgs.add("SHA512");
    }

    private static void initSm2HashAlgs() {
        sm2Algs.add("SM3");
    }
}
