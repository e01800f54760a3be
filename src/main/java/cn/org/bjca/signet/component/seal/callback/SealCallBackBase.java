/*
 * Base type through which a seal operation hands its SealResult back.
 */
package cn.org.bjca.signet.component.seal.callback;

import cn.org.bjca.signet.component.seal.bean.SealResult;

public abstract class SealCallBackBase {

    public abstract void onSignetResult(SealResult result);
}
