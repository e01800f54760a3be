/*
 * Eager singleton holding the CTID service address, which is null until setAuthServiceUrl is
 * called, plus two fixed request paths.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

/**
 * Holds the address of the CTID identity service set through BJCAIdentityCapture.
 */
public class IdentityManager {

    private static final IdentityManager instance = new IdentityManager();

    private String authServiceUrl;

    public static IdentityManager getInstance() {
        return instance;
    }

    public String getAuthServiceUrl() {
        return authServiceUrl;
    }

    public void setAuthServiceUrl(String authServiceUrl) {
        this.authServiceUrl = authServiceUrl;
    }

    /**
     * Returns the same value as getAuthServiceUrl.
     */
    public String getAuthUrl() {
        return authServiceUrl;
    }

    /**
     * Constant relative paths that are independent of the stored address.
     */
    public String getAuthApplyPath() {
        return "/apply";
    }

    public String getAuthResultPath() {
        return "/result";
    }
}
