/*
 * Process-wide holder of the current signature configuration and result listener, created lazily
 * through double-checked locking. signatureObj starts as a default object until setSignatureObj
 * replaces it.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;

/**
 * 签名会话管理器
 */
public class SignatureSessionManager {

    private SignatureImageHolder store = new SignatureImageHolder();
    /**
     * volatile is needed so the double-checked getInstance never hands a partly constructed object
     * to another thread.
     */
    private static volatile SignatureSessionManager instance;
    private BJCAAnySignSignatureObj signatureObj = new BJCAAnySignSignatureObj();
    /**
     * Static, so the listener belongs to the class and can be read through the static getter
     * without an instance.
     */
    private static BJCAAnySignOnSignatureResultListener resultListener;

    private SignatureSessionManager() {
        super();
    }

    public static SignatureSessionManager getInstance() {
        if (instance == null) {
            synchronized (SignatureSessionManager.class) {
                if (instance == null) {
                    instance = new SignatureSessionManager();
                }
            }
        }
        return instance;
    }

    protected static BJCAAnySignOnSignatureResultListener getResultListener() {
        return resultListener;
    }

    protected final void setResultListener(BJCAAnySignOnSignatureResultListener resultListener) {
        SignatureSessionManager.resultListener = resultListener;
    }

    public final void setSignatureObj(BJCAAnySignSignatureObj signatureObj) {
        this.signatureObj = signatureObj;
    }

    public final BJCAAnySignSignatureObj getSignatureObj() {
        return signatureObj;
    }

    public final void release() {
        // Only the image store is dropped; signatureObj and the listener stay set.
        store = null;        //清理内存
    }

}
