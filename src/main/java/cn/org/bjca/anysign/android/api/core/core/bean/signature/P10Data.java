package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * Certificate request block of the points; the client leaves it empty.
 */
public class P10Data {
}
