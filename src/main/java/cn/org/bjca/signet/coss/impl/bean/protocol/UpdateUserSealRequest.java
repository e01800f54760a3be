package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * collectSignImage request: the user's signature image.
 */
public class UpdateUserSealRequest extends CossRequestBase {
    /**
     * The image as a string. It stays null unless setImage was called.
     */
    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
