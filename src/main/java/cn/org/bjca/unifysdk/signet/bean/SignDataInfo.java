/*
 * Plain holder for one signing entry of five strings, with no base class, so it carries no result
 * status of its own; SignDataResult keeps a list of these.
 */
package cn.org.bjca.unifysdk.signet.bean;

public class SignDataInfo {

    private String signJobID;
    private String signParame;
    private String docuName;
    private String docuUrl;
    /**
     * Stored exactly as given; nothing here encodes, decodes or checks the signature text.
     */
    private String signature;

    public String getDocuName() {
        return docuName;
    }

    public String getDocuUrl() {
        return docuUrl;
    }

    public String getSignJobID() {
        return signJobID;
    }

    public String getSignParame() {
        return signParame;
    }

    public String getSignature() {
        return signature;
    }

    public void setDocuName(String docuName) {
        this.docuName = docuName;
    }

    public void setDocuUrl(String docuUrl) {
        this.docuUrl = docuUrl;
    }

    public void setSignJobID(String signJobID) {
        this.signJobID = signJobID;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Unlike the result classes, this output has no super.toString() part, and any unset field
        // shows as 'null' in quotes.
        return "SignDataInfo{" +
                "signJobID='" + signJobID + '\'' +
                ", signParame='" + signParame + '\'' +
                ", docuName='" + docuName + '\'' +
                ", docuUrl='" + docuUrl + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
