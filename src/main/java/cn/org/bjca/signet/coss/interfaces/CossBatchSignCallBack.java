package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossBatchSignCallBack {
    /**
     * Gets the signature list and PIN when errCode is 0x00000000.
     */
    public void onCossBatchSignResult(CossBatchSignResult result);
}
