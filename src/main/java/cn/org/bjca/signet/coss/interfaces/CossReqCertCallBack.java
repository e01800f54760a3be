package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossReqCertResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossReqCertCallBack {
    /**
     * Check the error code before reading the certificate request result.
     */
    public void onCossReqCert(CossReqCertResult result);
}
