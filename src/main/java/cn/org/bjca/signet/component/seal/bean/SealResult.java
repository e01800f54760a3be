package cn.org.bjca.signet.component.seal.bean;

/**
 * Result of the seal pad: error code ("0x00000000" on success), message and the Base64 image.
 */
public class SealResult {
    /**
     * All fields stay null until set. errCode is compared as a string, for example "0x11000001"
     * for cancel.
     */
    private String signImageSrc;
    private String errCode;
    private String errMsg;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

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
}
