package cn.org.bjca.anysign.android.R3.api;

/**
 * 此类用于封装SDK返回的ContexID。
 */
public class ContextID extends cn.org.bjca.anysign.android.api.core.domain.ContextID {
}
