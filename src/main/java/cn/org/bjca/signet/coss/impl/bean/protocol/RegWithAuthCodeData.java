package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * Registration reply: the user's id and token, the cert policy as a JSON string, phone and name.
 */
public class RegWithAuthCodeData {
    private String msspId;
    /**
     * Later requests send this token as accessToken.
     */
    private String accessToken;
    /**
     * A JSON string still to be parsed, not an object.
     */
    private String policy;
    private String mobile;
    private String name;

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsspId() {
        return msspId;
    }

    public String getName() {
        return name;
    }

    public String getPolicy() {
        return policy;
    }
}
