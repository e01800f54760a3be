/*
 * Single-method listener; implementers receive a FindBackUserResult via onFindBack.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;

public interface FindBackCallBack {
    public void onFindBack(FindBackUserResult findBackUserResult);
}
