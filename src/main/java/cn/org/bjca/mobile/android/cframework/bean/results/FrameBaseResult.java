/*
 * Plain mutable result bean with an int error code and a message, which stay 0 and null until set.
 */
package cn.org.bjca.mobile.android.cframework.bean.results;

public class FrameBaseResult {
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
