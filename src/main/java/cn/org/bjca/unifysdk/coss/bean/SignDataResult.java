/*
 * Result bean for a data-signing call, carrying the signature, the signing certificate, a sign job
 * id and a PIN string on top of the base COSS result fields, each with a plain getter and setter.
 */
package cn.org.bjca.unifysdk.coss.bean;

import cn.org.bjca.signet.coss.bean.CossResultBase;

public class SignDataResult extends CossResultBase {
    private String cert;
    private String pin;
    private String signJobId;
    private String signature;

    public String getCert() {
        return cert;
    }

    public String getPin() {
        return pin;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public String getSignature() {
        return signature;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Prints the base fields first, then signature, cert, job id and pin in that order, each
        // in single quotes; a field never set prints as null.
        return "SignDataResult{" +super.toString()+
                ", signature='" + signature + '\'' +
                ", cert='" + cert + '\'' +
                ", signJobId='" + signJobId + '\'' +
                ", pin='" + pin + '\'' +
                '}';
    }
}
