/*
 * Adds userId, keyId and appId to the version, transId and accessToken inherited from
 * CossRequestBase.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AskForCertRequest extends CossRequestBase {
    private String userId;
    private String keyId;
    private String appId;

    public String getAppId() {
        return appId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Lists only the three fields declared here, so the inherited version, transId and accessToken
     * never appear in the text.
     */
    @Override
    public String toString() {
        return "AskForCertRequest{" +
                "userId='" + userId + '\'' +
                ", keyId='" + keyId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
