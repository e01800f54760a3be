/*
 * Adds two Strings to the base result, and toString prints them after the base text.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 申请证书后返回msspID和姓名
 */
public class CossReqCertResult extends CossResultBase {

    /**
     * Null until set; no format is checked here.
     */
    private String msspID;
    private String name;

    public String getMsspID() {
        return msspID;
    }

    public String getName() {
        return name;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CossReqCertResult{" +
                super.toString() +
                ", msspID='" + msspID + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
