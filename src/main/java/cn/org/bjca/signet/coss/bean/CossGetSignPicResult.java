/*
 * Returns the current signature picture as a String, together with the base error fields.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 获取当前签名图片
 */
public class CossGetSignPicResult extends CossResultBase {

    /**
     * Null until the core sets it. toString prints it in full, however long it is.
     */
    private String signPic;

    public String getSignPic() {
        return signPic;
    }

    public void setSignPic(String signPic) {
        this.signPic = signPic;
    }

    @Override
    public String toString() {
        return "CossGetSignPicResult{" +
                super.toString() +
                ", signPic='" + signPic + '\'' +
                '}';
    }
}
