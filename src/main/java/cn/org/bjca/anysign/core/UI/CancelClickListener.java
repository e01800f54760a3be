/*
 * Cancel button handler: calls onCancel on the double-signature listener when one is set, then
 * tears down the view and finishes its activity.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	private BJCADoubleSignatureView view;

	CancelClickListener(BJCADoubleSignatureView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View clickedView)
	{
		if (view.doubleListener != null)
		{
			this.view.doubleListener.onCancel();
		}

		this.view.distroy();
		this.view.activity.finish();
	}
}
