package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossResultBase;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossSetFingerCallBack {
    /**
     * Plain base result; errCode 0x00000000 means the setting was saved.
     */
    public void onSetFinger(CossResultBase result);
}
