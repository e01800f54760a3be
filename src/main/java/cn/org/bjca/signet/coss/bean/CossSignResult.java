/*
 * Holds one signing outcome as three Strings: the signature, a certificate and a signature ID,
 * plus the base fields.
 */
package cn.org.bjca.signet.coss.bean;

public class CossSignResult extends CossResultBase {

    private String signature;
    private String cert;
    private String signId;

    public String getCert() {
        return cert;
    }

    public String getSignId() {
        return signId;
    }

    public String getSignature() {
        return signature;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Prints the base text first and then the three strings in full, so the output includes
        // the whole signature and certificate text.
        return "CossSignResult{" +
                super.toString() +
                ", signature='" + signature + '\'' +
                ", cert='" + cert + '\'' +
                ", signId='" + signId + '\'' +
                '}';
    }
}
