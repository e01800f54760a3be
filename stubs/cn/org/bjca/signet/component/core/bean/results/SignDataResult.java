/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

public class SignDataResult extends SignetBaseResult {
    private String cert;
    private String signDataJobId;
    private String pin;
    private List<SignDataInfos> signDataInfos;

    public String getCert() {
        return cert;
    }

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public String getPin() {
        return pin;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }
}
