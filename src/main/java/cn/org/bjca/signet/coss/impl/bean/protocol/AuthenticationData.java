/*
 * Holds a sign job's details and is delivered through AuthenticationResponse, which fixes
 * BaseResponse's type parameter to this class. It shares memo, dataType, algoPolicy, signType and
 * signParame with CossSignInitData, but carries signJobId and waitSignJobHash in place of that
 * class's data and senderName. Every field is a string that is null until set.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AuthenticationData {
    /**
     * Kept exactly as set; this class neither computes nor verifies the hash.
     */
    private String waitSignJobHash;
    private String signJobId;
    private String memo;
    private String algoPolicy;
    private String signType;
    private String signParame;
    private String dataType;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMemo() {
        return memo;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public String getSignParame() {
        return signParame;
    }

    public String getSignType() {
        return signType;
    }

    public String getWaitSignJobHash() {
        return waitSignJobHash;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setWaitSignJobHash(String waitSignJobHash) {
        this.waitSignJobHash = waitSignJobHash;
    }
}
