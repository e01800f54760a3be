package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossGetCertResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossGetCertCallBack {
    /**
     * Check the error code before reading the certificate fields.
     */
    public void onGetCert(CossGetCertResult result);
}
