/*
 * Stand-in for the absent CTID identity-check SDK (cn.org.bjca.identifycore), not rebuilt: only the
 * members the anysign identity flow calls. It has no reader or liveness check, so every check fails.
 */
package cn.org.bjca.identifycore.params;

public class CtidReturnParams {
    private final String status;
    private final String value;
    private final String message;

    public CtidReturnParams(String status, String value, String message) {
        this.status = status;
        this.value = value;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
