package cn.org.bjca.unifysdk.coss.callback;

import cn.org.bjca.unifysdk.coss.bean.SignDataResult;

/**
 * 签名数据回调
 */
public interface SignDataCallBack {
    /**
     * 签名结果
     */
    public void onSignData(SignDataResult result);
}
