/*
 * Stand-in for the absent CTID identity-check SDK (cn.org.bjca.identifycore), not rebuilt: only the
 * members the anysign identity flow calls. It has no reader or liveness check, so every check fails.
 */
package cn.org.bjca.identifycore.params;

public class BJCAAuthModel {
    private String name;
    private String idNumber;
    private boolean showPersonInfo;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setShowPersonInfo(boolean showPersonInfo) {
        this.showPersonInfo = showPersonInfo;
    }
}
