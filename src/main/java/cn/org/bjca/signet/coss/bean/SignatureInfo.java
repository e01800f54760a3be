/*
 * One entry of a batch signing result: the signature text, the job it belongs to and a result
 * string for that job.
 */
package cn.org.bjca.signet.coss.bean;

public class SignatureInfo {
    private String signature;
    private String signJobId;
    /**
     * Kept per entry and separate from the errCode on CossBatchSignResult, so a single batch
     * result can carry a different value for each job.
     */
    private String signResult;

    public String getSignJobId() {
        return signJobId;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "SignatureInfo{" +
                "signature='" + signature + '\'' +
                ", signJobId='" + signJobId + '\'' +
                ", signResult='" + signResult + '\'' +
                '}';
    }
}
