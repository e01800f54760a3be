/*
 * Undo button handler that removes the thumbnail just before the title cursor and its savedPoints
 * entry at index faceCount − 1, then calls onDelete. It does nothing when the list is empty, the
 * cursor is at the start, or faceCount exceeds the list size.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.View;

final class UndoClickListener implements View.OnClickListener
{
	private BJCADoubleSignatureView view = null;

	UndoClickListener(BJCADoubleSignatureView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View clickedView)
	{
		int faceCount = this.view.titleView.getFaceCount();
		if (this.view.savedPoints != null && this.view.savedPoints.size() > 0)
		{
			if (faceCount <= this.view.savedPoints.size() && faceCount > 0)
			{
				this.view.titleView.deleteFace();
				this.view.savedPoints.remove(faceCount - 1);
				if (this.view.doubleListener != null)
				{
					this.view.doubleListener.onDelete();
				}
			}
		}
	}
}
