/*
 * Collects ten strings, id, p10, signParam, cert, certStatus, clientSecret, hash, serverSemPub,
 * clientSign and publicKey, each set on its own and null until its setter runs. Nothing here
 * derives one value from another or checks that related values agree. cert and certStatus share
 * their names with AskForCertData's fields.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class GenKeyParams {
    private String id;
    private String p10;
    private String signParam;
    private String cert;
    private String certStatus;
    /**
     * No toString is overridden, so printing this object shows the class name and hash code rather
     * than clientSecret or any other field.
     */
    private String clientSecret;
    private String hash;
    private String serverSemPub;
    private String clientSign;
    private String publicKey;

    public String getCert() {
        return cert;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getClientSign() {
        return clientSign;
    }

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }

    public String getP10() {
        return p10;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getServerSemPub() {
        return serverSemPub;
    }

    public String getSignParam() {
        return signParam;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setClientSign(String clientSign) {
        this.clientSign = clientSign;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setServerSemPub(String serverSemPub) {
        this.serverSemPub = serverSemPub;
    }

    public void setSignParam(String signParam) {
        this.signParam = signParam;
    }
}
