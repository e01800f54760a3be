/*
 * Four notifications: start, stop, and progress or plain message strings.
 */
package cn.org.bjca.signet.coss.impl.callback;

public interface StatusCallback {
    void onProgress(String message);

    void onStart();

    void onStop();

    void onMessage(String message);
}
