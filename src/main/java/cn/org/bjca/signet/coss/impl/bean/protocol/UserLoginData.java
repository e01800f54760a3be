/*
 * Holds mobile, name, accessToken, certStatus and policy strings, returned through
 * UserLoginResponse. policy is kept as one unparsed string, unlike CossAppPolicy's typed list of
 * CertPolicy.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class UserLoginData {
    private String mobile;
    private String name;
    /**
     * Has the same name and type as the accessToken that CossRequestBase subclasses carry; nothing
     * here copies it across.
     */
    private String accessToken;
    private String certStatus;
    private String policy;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPolicy() {
        return policy;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
