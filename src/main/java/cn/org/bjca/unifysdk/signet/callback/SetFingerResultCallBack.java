/*
 * Single-method listener; implementers receive a plain SignetBaseResult via onSetFingerResult.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public interface SetFingerResultCallBack {
    public void onSetFingerResult(SignetBaseResult baseResult);
}
