/*
 * Confirm button handler that does nothing without a listener. With saved signatures it passes
 * them to onConfirm, tears down the view, finishes the activity and drops the list; with none it
 * shows a short centred toast asking for a signature.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ConfirmClickListener implements View.OnClickListener
{
	private BJCADoubleSignatureView view;

	ConfirmClickListener(BJCADoubleSignatureView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View clickedView)
	{
		if (view.doubleListener == null)
		{
			return;
		}

		if (view.savedPoints != null && view.savedPoints.size() != 0)
		{
			view.doubleListener.onConfirm(view.savedPoints);
			view.distroy();
			view.activity.finish();
			this.view.savedPoints = null;
		}
		else
		{
			Toast toast = Toast.makeText(view.activity, "请输入签名信息", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
