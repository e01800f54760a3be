/*
 * Adds a chalPinId and a signJobList of strings to CossRequestBase's version, transId and
 * accessToken; the list is stored as passed, even when null or empty.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

import java.util.List;

public class CossBatchSignRequest extends CossRequestBase {
    private String chalPinId;
    private List<String> signJobList;


    public String getChalPinId() {
        return chalPinId;
    }

    public List<String> getSignJobList() {
        return signJobList;
    }

    public void setChalPinId(String chalPinId) {
        this.chalPinId = chalPinId;
    }

    public void setSignJobList(List<String> signJobList) {
        this.signJobList = signJobList;
    }
}
