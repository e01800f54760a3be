/*
 * Each touch on the first pad creates leftHelper if needed, starts its thread the first time and
 * afterwards resumes its ticking. The tick pauses it again.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.MotionEvent;
import android.view.View;

final class FirstProcessorStartListener implements View.OnTouchListener
{
	final BJCADoubleSignatureView view;

	FirstProcessorStartListener(BJCADoubleSignatureView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View touchedView, MotionEvent event)
	{
		if (view.leftHelper == null)
		{
			view.leftHelper = new FirstPointsProcessor(this, 900);
		}

		if (!view.leftHelper.isAlive())
		{
			view.leftHelper.start();
		}
		else
		{
			view.leftHelper.resumeTicking();
		}

		// Returning false leaves the event to the pad for drawing.
		return false;
	}
}
