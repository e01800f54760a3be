/*
 * Carries a keyId, an appId, the device identity, the app version, a mobileID and an msspId on top
 * of the version, transId and accessToken from CossRequestBase. Its fields are a superset of
 * AuthenticationRequest's, with mobileID as the only addition. CossRegwithAuthCodeRequest shares
 * the appId, device and mobileID fields but has authCode in place of keyId and msspId. All values
 * are strings that are stored unchecked.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AutoLoginRequest extends CossRequestBase {
    //keyId
    private String keyId;
    //申请appId
    private String appId;
    //手机串号IMEI
    private String imei;
    //设备名称
    private String deviceName;
    //系统名称
    private String osVersion;
    //app版本信息
    private String appVersion;
    //MobileID
    private String mobileID;
    /**
     * Stored and returned unchanged, as with every other field here.
     */
    private String msspId;

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getMobileID() {
        return mobileID;
    }

    public String getMsspId() {
        return msspId;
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setMobileID(String mobileID) {
        this.mobileID = mobileID;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
