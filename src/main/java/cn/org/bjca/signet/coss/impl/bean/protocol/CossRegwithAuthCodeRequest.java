/*
 * Carries an authCode together with osVersion, deviceName, imei, appId, appVersion and mobileID,
 * on top of CossRequestBase's version, transId and accessToken. Apart from authCode, these fields
 * match those of AutoLoginRequest, which carries keyId and msspId instead. The accessors only
 * store and return strings, so nothing here requires authCode or any other field to be set; each
 * stays null until its setter runs.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossRegwithAuthCodeRequest extends CossRequestBase {

    private String authCode;
    private String osVersion;
    private String deviceName;
    private String imei;
    private String appId;
    private String appVersion;
    private String mobileID;


    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    public String getMobileID() {
        return mobileID;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobileID(String mobileID) {
        this.mobileID = mobileID;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
