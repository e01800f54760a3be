/*
 * Holds one collectMessage string, null until set; UpdateSealResponse fixes BaseResponse's type
 * parameter to this class.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class UpdateSealData {
    private String collectMessage;

    public String getCollectMessage() {
        return collectMessage;
    }

    public void setCollectMessage(String collectMessage) {
        this.collectMessage = collectMessage;
    }
}
