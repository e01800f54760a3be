/*
 * Generic outcome callback: typed data on success, or an error code and message.
 */
package cn.org.bjca.signet.coss.impl.callback;

public interface ValueCallback<T> {
    void onData(T data);

    void onError(String errCode, String errMsg);
}
