package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * Location of an evidence; the client leaves it empty.
 */
public class Geoloca {
}
