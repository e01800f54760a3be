/*
 * Action-mode callback for the customized edit text that refuses every action mode.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class CustomEditTextActionCallback implements ActionMode.Callback
{
	private BJCAAnySignCustomizedEditText editText = null;

	CustomEditTextActionCallback(BJCAAnySignCustomizedEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// Returning false here cancels the action mode before its menu is built, so no
		// text-selection toolbar appears.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return false;
	}
}
