/*
 * Carries one availability flag; the activity's checkNetwork continues only when it is true.
 */
package cn.org.bjca.signet.coss.impl.callback;

public interface NetworkCallback {
    void onNetworkChecked(boolean available);
}
