package cn.org.bjca.signet.coss.enums;

/**
 * Whether cossSetFinger turns the fingerprint PIN on or off.
 */
public enum CossSetFingerType {

	/**
	 * Only these two states exist. cossSetFinger turns the fingerprint PIN on or off from them.
	 */
	ENABLE_FINGER,DISABLE_FINGER
}
