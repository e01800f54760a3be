package cn.org.bjca.signet.coss.bean;

/**
 * Result of a PIN change; carries the new PIN back to the caller.
 */
public class CossModifyPinResult extends CossResultBase {

    /**
     * The new PIN as plain text, held in this result for the caller.
     */
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
