/*
 * Supplies version, transId and accessToken to every request class that extends it; version starts
 * as "1.0" and accessToken starts as null.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;

public class CossRequestBase {

    private String version = "1.0";
    /**
     * Made once per object from the current milliseconds written as text bytes and passed through
     * DeviceUtils.bytesToHex, so two objects built in the same millisecond get the same value
     * unless setTransId replaces one.
     */
    private String transId = DeviceUtils.bytesToHex(String.valueOf(System.currentTimeMillis()).getBytes());
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTransId() {
        return transId;
    }

    public String getVersion() {
        return version;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
