/*
 * Carries a user state code with its own errCode and errMsg. It does not extend CossResultBase, so
 * it has no certState and cannot be handled as a CossResultBase like the other results.
 */
package cn.org.bjca.signet.coss.bean;

public class CossGetUserStateResult {

    private String errCode;

    private String errMsg;

    /**
     * Kept as a String rather than a number or an enum, and null until set.
     */
    private String userStateCode;


    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getUserStateCode() {
        return userStateCode;
    }


    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setUserStateCode(String userStateCode) {
        this.userStateCode = userStateCode;
    }

    @Override
    public String toString() {
        return "CossGetUserStateResult{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", userStateCode='" + userStateCode + '\'' +
                '}';
    }
}
