/*
 * Holds keyId, signJobId, version and signature strings. It does not extend CossRequestBase, so it
 * has no transId or accessToken, and its version starts null instead of "1.0"; every field must be
 * set explicitly.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class ConfirmRequest {
    private String keyId;
    private String signJobId;
    private String version;
    private String signature;

    public String getKeyId() {
        return keyId;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public String getSignature() {
        return signature;
    }

    public String getVersion() {
        return version;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
