/*
 * Callbacks for the start of a drawing stroke and for undo.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

public interface DoodleListener {
	void onDrawStart();
	
	void undo();
}
