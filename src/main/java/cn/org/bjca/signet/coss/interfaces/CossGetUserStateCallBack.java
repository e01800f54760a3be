package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossGetUserStateCallBack {
    /**
     * Check the error code before reading the user state.
     */
    public void onGetUserState(CossGetUserStateResult result);
}
