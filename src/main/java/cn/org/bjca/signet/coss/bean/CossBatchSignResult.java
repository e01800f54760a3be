/*
 * Holds a batch signing outcome: the error fields inherited from CossResultBase, a list of
 * SignatureInfo entries and a PIN string, all null until set.
 */
package cn.org.bjca.signet.coss.bean;

import java.util.List;

/**
 * 拿到签名列表
 */
public class CossBatchSignResult extends CossResultBase {

    /**
     * The list is stored and returned by reference, so a caller that changes it changes this
     * result as well.
     */
    private List<SignatureInfo> signatureList;
    private String pin;

    public String getPin() {
        return pin;
    }

    public List<SignatureInfo> getSignatureList() {
        return signatureList;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSignatureList(List<SignatureInfo> signatureList) {
        this.signatureList = signatureList;
    }

    @Override
    public String toString() {
        return "CossBatchSignResult{" +
                super.toString() +
                ", signatureList=" + signatureList +
                ", pin='" + pin + '\'' +
                '}';
    }
}
