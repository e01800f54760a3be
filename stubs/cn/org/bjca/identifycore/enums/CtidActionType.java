/*
 * Stand-in for the absent CTID identity-check SDK (cn.org.bjca.identifycore), not rebuilt: only the
 * members the anysign identity flow calls. It has no reader or liveness check, so every check fails.
 */
package cn.org.bjca.identifycore.enums;

public enum CtidActionType {
    AUTH_ACTION
}
