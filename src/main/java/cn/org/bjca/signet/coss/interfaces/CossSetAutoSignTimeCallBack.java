package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossResultBase;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossSetAutoSignTimeCallBack {
    /**
     * Plain base result: only errCode and errMsg are set.
     */
    public void onCossSetAutoSignTimeResult(CossResultBase result);
}
