/*
 * Common base of every Coss...Result here except CossGetUserStateResult, holding an error code, an
 * error message and a certificate state. Subclasses embed this toString text in their own.
 */
package cn.org.bjca.signet.coss.bean;

public class CossResultBase {



    private String errCode;

    private String errMsg;


    /**
     * All three fields are Strings with no default, so an unset value reads as null, not an empty
     * string.
     */
    private String certState;

    public String getCertState() {
        return certState;
    }

    public void setCertState(String certState) {
        this.certState = certState;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "CossResultBase{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", certState='" + certState + '\'' +
                '}';
    }
}
