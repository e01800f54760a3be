/*
 * Single-method listener; implementers receive a BatchSignResult via onBatchSignResult.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.BatchSignResult;

public interface BatchSignResultCallBack {
    public void onBatchSignResult(BatchSignResult batchSignResult);
}
