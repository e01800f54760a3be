/*
 * Single-method listener; implementers receive a SignImageResult via onSignImageResult.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;

public interface SetSignImageResultCallBack {
    public void onSignImageResult(SignImageResult imageResult);
}
