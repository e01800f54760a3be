package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossGetSignListResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossGetSignatureTaskListCallBack {
    /**
     * Each entry of signList is a SignData as the server sends it.
     */
    public void onGetSignatureTaskList(CossGetSignListResult result);
}
