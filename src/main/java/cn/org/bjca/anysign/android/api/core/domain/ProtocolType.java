/*
 * Three named constants distinguishing the protocol, privacy and biometric kinds.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum ProtocolType {
    PROTOCOL,
    PRIVACY,
    BIOMETRIC
}
