/*
 * On a tick, ends a writing pass: the touched bounding box, padded by 16 on each side, becomes the
 * clip rectangle and is redrawn. The bounds reset to an empty box, with minimums at the view size
 * and maximums at 0, for the next stroke. Then the view's timer pauses, isWriting clears and the
 * time-up listener, if set, is told.
 */
package cn.org.bjca.anysign.core.UI;

import cn.org.bjca.anysign.core.utils.PeriodicThread;

final class WritingTimeoutTask extends PeriodicThread
{
	private BJCAAnySignCmd526TouchViewForApi view;

	WritingTimeoutTask(BJCAAnySignCmd526TouchViewForApi view, int interval)
	{
		super(900);
		this.view = view;
	}

	@Override
	public void onTick()
	{
		view.clipRect.set(Math.round(view.touchMinX) - 16, Math.round(view.touchMinY) - 16,
				Math.round(view.touchMaxX) + 16, Math.round(view.touchMaxY) + 16);
		view.touchMinX = view.viewWidth;
		view.touchMaxX = 0.0F;
		view.touchMinY = view.viewHeight;
		view.touchMaxY = 0.0F;
		view.postInvalidate(view.clipRect.left, view.clipRect.top, view.clipRect.right,
				view.clipRect.bottom);
		view.timer.pause();
		view.isWriting = false;
		if (view.inputTimeUpListener != null)
			view.inputTimeUpListener.onInputTimeUp();
	}
}
