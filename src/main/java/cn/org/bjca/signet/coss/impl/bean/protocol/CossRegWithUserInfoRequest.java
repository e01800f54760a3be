package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * Registration with an auth code that the server also checks against the user's name and ID.
 */
public class CossRegWithUserInfoRequest extends CossRegwithAuthCodeRequest {
    /**
     * All three stay null unless set. The request only carries them alongside the inherited auth
     * code.
     */
    private String userName;
    private String idNumber;
    private String idType;

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
