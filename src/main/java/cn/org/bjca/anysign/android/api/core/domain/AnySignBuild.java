/*
 * Process-wide defaults for the signing library, held in static fields that are read and written
 * directly. Most of them are deprecated, and only the face-count limit is final.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class AnySignBuild {
    @Deprecated
    public static int DEFAULT_GRID_SIGN_GRID_HEIGHT = 225;
    @Deprecated
    public static int DEFAULT_GRID_SIGN_GRID_WIDTH = 225;
    @Deprecated
    public static int DEFAULT_WB_SIGN_HEIGHT = 225;

    @Deprecated
    public static float SIG_SCALE_RATIO = 1.0f;
    public static String Default_Cert_EncAlg = "RSA";
    @Deprecated
    public static String SealSign_Default_Cert_EncAlg = "";
    public static boolean privacyTold = true;
    public static final int MAX_DETECTED_FACES_STATIC_PHOTO = 1;
}
