package cn.org.bjca.signet.component.keyboard.bean;

/**
 * Result of one keyboard: error code ("0x00000000" on success), message and the typed text.
 */
public class KeyResultBean {
    /**
     * All fields stay null until set. The error code is a hex string, unlike the int of
     * FrameBaseResult.
     */
    private String errCode;
    private String errMsg;
    private String keyCode;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }
}
