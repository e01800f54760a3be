package cn.org.bjca.signet.coss.bean;

/**
 * Result of setting the signature image; carries the uploaded image.
 */
public class CossUploadSignatureResult extends CossResultBase {

    /**
     * Null until setImage is called.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
