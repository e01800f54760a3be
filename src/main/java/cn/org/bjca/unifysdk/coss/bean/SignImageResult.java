/*
 * Result bean for signature-image calls, adding the image source string to the base COSS result
 * fields and printing it after them.
 */
package cn.org.bjca.unifysdk.coss.bean;

import cn.org.bjca.signet.coss.bean.CossResultBase;

public class SignImageResult extends CossResultBase{
    private String signImageSrc;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

    @Override
    public String toString() {
        return "SignImageResult{" +super.toString()+
                ", signImageSrc='" + signImageSrc + '\'' +
                '}';
    }
}
