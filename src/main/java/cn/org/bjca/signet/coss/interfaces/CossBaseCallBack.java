/*
 * Single-method callback that delivers a generic CossResultBase result.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossResultBase;

public interface CossBaseCallBack {
    void onCossBaseResult(CossResultBase result);
}
