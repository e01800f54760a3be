/*
 * Single-method listener; implementers receive a UserStateResult via onGetUserState.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public interface GetUserStateCallBack {
    public void onGetUserState(UserStateResult stateResult);
}
