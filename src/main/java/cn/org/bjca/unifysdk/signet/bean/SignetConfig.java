/*
 * Holds two strings, an appId and a servUrl, through getters and setters; both stay null until set
 * and are not validated.
 */
package cn.org.bjca.unifysdk.signet.bean;

public class SignetConfig {
    private String appId;
    private String servUrl;

    public String getAppId() {
        return appId;
    }

    public String getServUrl() {
        return servUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setServUrl(String servUrl) {
        this.servUrl = servUrl;
    }
}
