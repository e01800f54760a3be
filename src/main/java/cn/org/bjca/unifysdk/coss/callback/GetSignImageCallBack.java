/*
 * Callback handed a SignImageResult when a signature-image fetch completes.
 */
package cn.org.bjca.unifysdk.coss.callback;

import cn.org.bjca.unifysdk.coss.bean.SignImageResult;

public interface GetSignImageCallBack {
    public void onSignImageResult(SignImageResult result);
}
