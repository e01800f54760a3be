package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossSignResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossSignCallBack {
    /**
     * The cert and signId come with the signature. certState is set only when login reported a
     * change.
     */
    public void onCossSign(CossSignResult result);
}
