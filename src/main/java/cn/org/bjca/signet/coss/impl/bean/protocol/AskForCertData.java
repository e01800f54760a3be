/*
 * Holds a cert string and a certStatus string, both null until set; GenKeyParams carries fields
 * with the same two names.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AskForCertData {
    private String cert;
    private String certStatus;

    public String getCert() {
        return cert;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }
}
