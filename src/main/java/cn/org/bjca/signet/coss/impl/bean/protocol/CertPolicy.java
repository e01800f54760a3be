/*
 * Describes one certificate policy as an id, signType, certGenType, algoPolicy, usePINPolicy and
 * keyLength; CossAppPolicy holds a list of these. Values are kept exactly as set, and nothing
 * checks that they agree with each other.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CertPolicy {
    private String id;
    private String signType;
    private String certGenType;
    private String algoPolicy;
    private String usePINPolicy;
    /**
     * As an int, keyLength reads 0 until set, whereas the string fields read null, so a 0 cannot
     * be told apart from a value that was never supplied.
     */
    private int keyLength;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getCertGenType() {
        return certGenType;
    }

    public String getId() {
        return id;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public String getSignType() {
        return signType;
    }

    public String getUsePINPolicy() {
        return usePINPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public void setCertGenType(String certGenType) {
        this.certGenType = certGenType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setUsePINPolicy(String usePINPolicy) {
        this.usePINPolicy = usePINPolicy;
    }
}
