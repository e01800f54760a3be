/*
 * Public entry point of the SDK: each instance wraps an AnySignCore created from the given context
 * and forwards signature registration, listener setup and dialog display to it. startOCR only
 * hands the capture to the shared OCR singleton.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;

import cn.org.bjca.anysign.Interface.BJCAAnySignISignatureAPI;
import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;

/**
 * SDK对外接口
 */
public class BJCAAnySignSignatureAPI implements BJCAAnySignISignatureAPI {

    private AnySignCore dialogHost = null;

    /**
     * Result codes returned by these methods and placed in BJCAAnySignSignResult.resultCode;
     * ERROR_OUT_OF_MEMORY is the one the signature activity reports.
     */
    public static final int SUCCESS = 0;  //成功

    public static final int ERROR_API_NOT_INITED = 31000101;  //API未初始化

    public static final int ERROR_OUT_OF_MEMORY = 31000404;  //生成签名遇到内存占用过高问题

    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31000405;  //签名API接口信息不对

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BJCAAnySignSignatureAPI(Context context) {

        dialogHost = new AnySignCore(context);
    }

    /**
     * 开始OCR识别
     *
     * @param ocrCapture
     * @return
     */
    @Override
    public int startOCR(BJCAAnySignOCRCapture ocrCapture) {
        // Only stores the capture; no recognition runs here, and 0 is always returned.
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(ocrCapture);

        return 0;
    }

    /**
     * 注册
     *
     * @param signatureObj
     * @return
     */
    @Override
    public int addSignatureObj(BJCAAnySignSignatureObj signatureObj) {

        return dialogHost.applySignature(signatureObj);
    }

    /**
     * 设置监听
     *
     * @param resultListener
     */
    @Override
    public void setOnSignatureResultListener(
            BJCAAnySignOnSignatureResultListener resultListener) {

        dialogHost.setResultListener(resultListener);

    }

    /**
     * 显示
     *
     * @return 0成功 其他失败
     */
    @Override
    public int showSignatureDialog() {

        return dialogHost.startSignatureActivity();
    }


}
