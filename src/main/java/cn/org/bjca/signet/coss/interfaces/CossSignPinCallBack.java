package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossSignPinResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossSignPinCallBack {
    /**
     * Like onCossSign, but the result also carries the PIN that signed.
     */
    public void onCossSignPin(CossSignPinResult result);
}
