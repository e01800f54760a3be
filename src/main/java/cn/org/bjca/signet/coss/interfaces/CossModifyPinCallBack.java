/*
 * Callback for modifyPin; CossApi wraps it so the pin is cleared unless the caller asked for it.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossModifyPinResult;

public interface CossModifyPinCallBack {
    public void onModifyPinResult(CossModifyPinResult result);
}
