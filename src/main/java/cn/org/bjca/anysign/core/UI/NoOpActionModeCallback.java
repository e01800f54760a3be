/*
 * Action-mode callback installed by BitmapEditText's setUpEditor. onCreateActionMode returns
 * false, which cancels any text-selection action mode before its menu appears; the other callbacks
 * do nothing.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class NoOpActionModeCallback implements ActionMode.Callback
{
	private BitmapEditText editText = null;

	NoOpActionModeCallback(BitmapEditText editText)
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
