package cn.org.bjca.signet.component.qr.bean;

/**
 * Result of one scan: error code ("0x00000000" on success), message and the decoded text.
 */
public class QrResultBean {
    /**
     * All fields stay null until set. The error code is a hex string.
     */
    private String errCode;
    private String errMsg;
    private String qrCode;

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

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
