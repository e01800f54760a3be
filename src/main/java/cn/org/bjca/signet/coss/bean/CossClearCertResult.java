/*
 * Adds no fields, so its toString prints exactly the base CossResultBase{...} text.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 清除指定证书
 */
public class CossClearCertResult extends CossResultBase {



    @Override
    public String toString() {
        return super.toString();
    }
}
