/*
 * Adds a signJobId and a clientSignature to CossRequestBase's fields; CossSignInitRequest and
 * ConfirmRequest also carry a signJobId string.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossSignFinishRequest extends CossRequestBase {

    private String signJobId;
    private String clientSignature;

    public String getClientSignature() {
        return clientSignature;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public void setClientSignature(String clientSignature) {
        this.clientSignature = clientSignature;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }
}
