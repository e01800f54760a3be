package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * Extra form information; the client leaves it empty.
 */
public class ExtInfo {
}
