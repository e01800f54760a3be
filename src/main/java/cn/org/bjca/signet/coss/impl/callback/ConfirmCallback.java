/*
 * Two callbacks: a result code with a sign time, and an agreement read flag.
 */
package cn.org.bjca.signet.coss.impl.callback;

public interface ConfirmCallback {
    void onResultCode(String errCode, String signTime);

    void onAgree(boolean readFlag);
}
