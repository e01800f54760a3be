/*
 * Reports whether a biometric feature is on, together with the base error fields.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 拿到生物特征的开启状态
 */
public class CossGetBioStatusResult extends CossResultBase {

    /**
     * A primitive that defaults to false, so a result that is never filled in reads as off.
     */
    private boolean bioStatus;

    public boolean isBioStatus() {
        return bioStatus;
    }

    public void setBioStatus(boolean bioStatus) {
        this.bioStatus = bioStatus;
    }

    @Override
    public String toString() {
        return "CossGetBioStatusResult{" +
                super.toString() +
                ", bioStatus=" + bioStatus +
                '}';
    }
}
