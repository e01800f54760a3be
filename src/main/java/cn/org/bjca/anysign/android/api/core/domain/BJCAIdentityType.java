/*
 * Three constants choosing the identity mode: none, BJCAID2F or a customized one.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum BJCAIdentityType {
    NoIdentity,
    BJCAID2F,
    CustomizeIdentity
}
