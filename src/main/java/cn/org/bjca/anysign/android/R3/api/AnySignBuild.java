package cn.org.bjca.anysign.android.R3.api;

/**
 * 此类继承自AnySign内核的AnySignBuild。
 */
public class AnySignBuild extends cn.org.bjca.anysign.android.api.core.domain.AnySignBuild {
}
