/*
 * Holds seven strings, data, memo, dataType, senderName, algoPolicy, signType and signParame, each
 * null until set. CossSignInitResponse fixes BaseResponse's type parameter to this class, and
 * ChallengePinData extends it, so code that reads a CossSignInitData may receive that subclass
 * with a chalPinId as well. AuthenticationData repeats five of these fields.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossSignInitData {

    private String data;
    private String memo;
    private String dataType;
    private String senderName;
    private String algoPolicy;
    private String signType;
    private String signParame;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMemo() {
        return memo;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSignParame() {
        return signParame;
    }

    public String getSignType() {
        return signType;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
