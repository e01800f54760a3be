/*
 * Carries eight string fields describing a certificate on top of the inherited SignetBaseResult
 * state, filled through setters and read through getters with no validation or conversion.
 * toString prints the base result's own text first, then each field in declaration order.
 */
package cn.org.bjca.unifysdk.signet.bean;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public class CertResult extends SignetBaseResult {

    private String issuer;
    private String user;
    private String uid;
    /**
     * The validity bounds are kept as raw strings; nothing here parses or compares them, so their
     * format is whatever the setter was given.
     */
    private String notAfter;
    private String notBefore;
    private String serialNumber;
    private String subject;
    /**
     * Typed as String like the other fields, so any value, including null, is accepted.
     */
    private String certType;

    public String getCertType() {
        return certType;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSubject() {
        return subject;
    }

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // String concatenation turns an unset field into the text null inside the quotes, for
        // example issuer='null', so an absent value and a literal "null" look alike.
        return "CertResult{" +
                super.toString() +
                ", issuer='" + issuer + '\'' +
                ", user='" + user + '\'' +
                ", uid='" + uid + '\'' +
                ", notAfter='" + notAfter + '\'' +
                ", notBefore='" + notBefore + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", subject='" + subject + '\'' +
                ", certType='" + certType + '\'' +
                '}';
    }
}
