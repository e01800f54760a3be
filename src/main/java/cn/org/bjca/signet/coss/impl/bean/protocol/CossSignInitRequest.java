/*
 * Adds a signJobId and an image string to CossRequestBase's fields; the image value is stored as
 * given, with no decoding or size check.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossSignInitRequest extends CossRequestBase {

    private String signJobId;
    private String image;

    public String getImage() {
        return image;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }
}
