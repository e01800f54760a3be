/*
 * Four plain constants, FINISH, EXPIRE, ALL and UNSIGN, with no fields or methods.
 */
package cn.org.bjca.signet.coss.enums;

public enum SignListType {
	FINISH,EXPIRE,ALL,UNSIGN
}
