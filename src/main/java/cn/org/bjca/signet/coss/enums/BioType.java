/*
 * Enumerates two biometric kinds, FINGER and FACEID, with no behavior.
 */
package cn.org.bjca.signet.coss.enums;

public enum BioType {

	FINGER,FACEID
}
