/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.bean.params;

public class SignDataInfos {
    private String signDataJobID;
    private String signParame;
    private String signature;
    private String docuName;
    private String docuUrl;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public String getSignParame() {
        return signParame;
    }

    public String getSignature() {
        return signature;
    }

    public String getDocuName() {
        return docuName;
    }

    public String getDocuUrl() {
        return docuUrl;
    }
}
