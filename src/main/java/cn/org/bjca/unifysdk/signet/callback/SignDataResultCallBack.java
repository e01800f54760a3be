/*
 * Single-method listener; implementers receive the SignDataResult bean via onSignResult.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.unifysdk.signet.bean.SignDataResult;

public interface SignDataResultCallBack {
    public void onSignResult(SignDataResult result);
}
