/*
 * Extends CossSignInitData with a chalPinId string; CossBatchSignRequest declares a field with the
 * same name.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class ChallengePinData extends CossSignInitData{

    private String chalPinId;

    public String getChalPinId() {
        return chalPinId;
    }

    public void setChalPinId(String chalPinId) {
        this.chalPinId = chalPinId;
    }
}
