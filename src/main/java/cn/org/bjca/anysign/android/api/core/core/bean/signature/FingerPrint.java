package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * Fingerprint evidence; the client leaves it empty.
 */
public class FingerPrint {
}
