/*
 * Each touch on the second pad creates rightHelper if needed, starts its thread the first time and
 * afterwards resumes its ticking. The tick pauses it again.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.MotionEvent;
import android.view.View;

final class SecondProcessorStartListener implements View.OnTouchListener
{
	final BJCADoubleSignatureView view;

	SecondProcessorStartListener(BJCADoubleSignatureView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View touchedView, MotionEvent event)
	{
		if (view.rightHelper == null)
		{
			view.rightHelper = new SecondPointsProcessor(this, 900);
		}

		if (!view.rightHelper.isAlive())
		{
			view.rightHelper.start();
		}
		else
		{
			view.rightHelper.resumeTicking();
		}

		// Returning false leaves the event to the pad for drawing.
		return false;
	}
}
