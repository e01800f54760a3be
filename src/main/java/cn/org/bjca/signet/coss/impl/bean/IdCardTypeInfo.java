package cn.org.bjca.signet.coss.impl.bean;

/**
 * One entry of PageIdCardType.idcardType.
 */
public class IdCardTypeInfo {
}
