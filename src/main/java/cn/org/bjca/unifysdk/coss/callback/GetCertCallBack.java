package cn.org.bjca.unifysdk.coss.callback;

import cn.org.bjca.unifysdk.coss.bean.GetCertResult;

/**
 * 获取证书回调
 */
public interface GetCertCallBack {
    /**
     * 获取证书参数
     */
    public void onGetCertResult(GetCertResult result);
}
