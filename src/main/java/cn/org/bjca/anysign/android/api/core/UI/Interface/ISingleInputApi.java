/*
 * Interface to show a signature-input dialog and to dismiss or cancel it.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

public interface ISingleInputApi {
	void showSignatureDialog();

	void dismiss();
	
	void cancel();
}
