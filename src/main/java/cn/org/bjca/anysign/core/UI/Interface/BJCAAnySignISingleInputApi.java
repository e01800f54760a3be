/*
 * Contract for one signature input pad: open its dialog, clear or query the drawing, reach its
 * views and context, and end it by confirm, cancel or dismiss.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import android.content.Context;
import android.view.View;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;

public interface BJCAAnySignISingleInputApi {


	void showSignatureDialog();

	void clearDrawing();

	View getDoodleView();

	boolean isDrawn();
	
	Context getAnySignViewContext();
	
	void confirm();
	
	void cancel();

	void dismiss();

	View getMySingleView();

	public void setOnConfirmListener(BJCAAnySignOnConfirmListener onConfirmListener);

}
