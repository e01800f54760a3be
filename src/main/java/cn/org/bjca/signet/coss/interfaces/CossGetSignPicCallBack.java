package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossGetSignPicCallBack {
    /**
     * signPic holds the picture from getSignImage when errCode is 0x00000000.
     */
    public void onCossGetSignPicResult(CossGetSignPicResult result);
}
