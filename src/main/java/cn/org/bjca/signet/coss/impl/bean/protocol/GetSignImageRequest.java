/*
 * Adds a signImgId string to CossRequestBase's version, transId and accessToken and stores it
 * unchecked.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class GetSignImageRequest extends CossRequestBase {
    private String signImgId;

    public String getSignImgId() {
        return signImgId;
    }

    public void setSignImgId(String signImgId) {
        this.signImgId = signImgId;
    }
}
