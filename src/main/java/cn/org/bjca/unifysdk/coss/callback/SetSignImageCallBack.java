/*
 * Callback handed a SignImageResult after a signature image is set.
 */
package cn.org.bjca.unifysdk.coss.callback;

import cn.org.bjca.unifysdk.coss.bean.SignImageResult;

public interface SetSignImageCallBack {
    public void onSignImageResult(SignImageResult cossResult);
}
