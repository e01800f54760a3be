/*
 * Single no-argument callback used to report a text change.
 */
package cn.org.bjca.anysign.core.UI.Interface;

public interface  MyTextChangeListener {
    void onMyTextChange();
}
