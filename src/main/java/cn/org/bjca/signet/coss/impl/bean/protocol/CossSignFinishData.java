package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * signfinish reply: the finished signature.
 */
public class CossSignFinishData {
    /**
     * CertActiveTask hands this to the caller unchanged as the result signature.
     */
    private String signature;

    public String getSignature() {
        return signature;
    }
}
