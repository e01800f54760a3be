/*
 * Callback for certProcessCenter; CossApi hands it to the core unchanged or reports a license
 * error through it.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossResultBase;

public interface CossCertProcessCenterCallBack {
    public void onCertProcessCenterResult(CossResultBase result);
}
