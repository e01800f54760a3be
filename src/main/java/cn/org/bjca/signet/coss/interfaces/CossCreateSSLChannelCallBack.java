/*
 * Callback for createSSLChannel; CossApi passes it through unchanged or reports a license error
 * through it.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossCreateSSLChannelResult;

public interface CossCreateSSLChannelCallBack {
    public void onCreateSSLChannelResult(CossCreateSSLChannelResult result);
}
