/*
 * Holds one signImage string returned through GetSignImageResponse; no decoding happens here.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class GetSignImageData {

    private String signImage;

    public String getSignImage() {
        return signImage;
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }
}
