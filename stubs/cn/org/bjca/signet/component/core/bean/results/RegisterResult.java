/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.bean.results;

public class RegisterResult extends SignetBaseResult {
    private String msspID;
    private String userMobile;
    private String userName;

    public String getMsspID() {
        return msspID;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }
}
