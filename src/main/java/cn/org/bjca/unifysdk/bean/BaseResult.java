package cn.org.bjca.unifysdk.bean;

/**
 * errCode and errMsg of a facade result that carries no core result type.
 */
public class BaseResult {
    /**
     * Both start null and stay null until set.
     */
    private String errCode;
    private String errMsg;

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
}
