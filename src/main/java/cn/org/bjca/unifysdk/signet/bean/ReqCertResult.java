/*
 * Extends SignetBaseResult with three plain string fields, msspID, mobile and name, set and read
 * through accessors without checks; toString appends them after the base text.
 */
package cn.org.bjca.unifysdk.signet.bean;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public class ReqCertResult extends SignetBaseResult {

    private String msspID;
    private String mobile;
    private String name;

    public String getMobile() {
        return mobile;
    }

    public String getMsspID() {
        return msspID;
    }

    public String getName() {
        return name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Unset fields print as 'null' between quotes, since concatenation converts a null
        // reference to that text.
        return "ReqCertResult{" +
                super.toString() +
                ", msspID='" + msspID + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
