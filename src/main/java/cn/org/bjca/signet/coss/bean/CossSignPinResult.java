package cn.org.bjca.signet.coss.bean;

/**
 * Signing result that also carries the PIN entered for it.
 */
public class CossSignPinResult extends CossSignResult {

    /**
     * CertActiveTask.signed sets this when the request code is 9.
     */
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
