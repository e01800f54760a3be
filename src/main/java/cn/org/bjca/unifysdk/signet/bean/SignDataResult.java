/*
 * Extends SignetBaseResult with a job ID, certificate text, pin and a list of SignDataInfo
 * entries, all held through plain accessors.
 */
package cn.org.bjca.unifysdk.signet.bean;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

import java.util.List;

public class SignDataResult extends SignetBaseResult {

    private String signJobID;
    private String cert;
    private String pin;
    /**
     * Null until set; the getter returns this same list object, so changes made by a caller show
     * up in this result.
     */
    private List<SignDataInfo> signDataInfoList;

    public String getCert() {
        return cert;
    }

    public String getPin() {
        return pin;
    }

    public List<SignDataInfo> getSignDataInfoList() {
        return signDataInfoList;
    }

    public String getSignJobID() {
        return signJobID;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setSignDataInfoList(List<SignDataInfo> signDataInfoList) {
        this.signDataInfoList = signDataInfoList;
    }

    public void setSignJobID(String signJobID) {
        this.signJobID = signJobID;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which calls each SignDataInfo's toString; a
        // null list prints as null.
        return "SignDataResult{" +
                super.toString() + ", " +
                "signJobID='" + signJobID + '\'' +
                ", cert='" + cert + '\'' +
                ", pin='" + pin + '\'' +
                ", signDataInfoList=" + signDataInfoList +
                '}';
    }
}
