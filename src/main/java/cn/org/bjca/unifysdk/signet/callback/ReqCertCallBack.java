/*
 * Single-method listener; implementers receive the ReqCertResult bean via onReqCert.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;

public interface ReqCertCallBack {
    public void onReqCert(ReqCertResult result);
}
