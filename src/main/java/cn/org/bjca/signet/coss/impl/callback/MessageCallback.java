/*
 * Receives titled warnings, active-state changes with serverSn, and auth result codes with
 * messages.
 */
package cn.org.bjca.signet.coss.impl.callback;

public interface MessageCallback {
    void onWarning(String title, String message);

    void onStatusChanged(boolean active, String serverSn);

    void onAuthResult(String errCode, String errMsg);
}
