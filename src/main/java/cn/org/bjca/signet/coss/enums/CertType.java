/*
 * Five certificate selectors: ALL_CERT, plus sign and auth kinds for both RSA and SM2.
 */
package cn.org.bjca.signet.coss.enums;

public enum CertType {
	ALL_CERT, RSA_SIGN_CERT, RSA_AUTH_CERT, SM2_SIGN_CERT, SM2_AUTH_CERT
}
