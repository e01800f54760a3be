/*
 * Delivers a finished request either as a CossResultBase or, through onRawResult, as any object.
 */
package cn.org.bjca.signet.coss.impl.callback;

import cn.org.bjca.signet.coss.bean.CossResultBase;

public interface ResultCallback {
    void onResult(CossResultBase result);

    void onRawResult(Object data);
}
