/*
 * Periodic worker for the second signature pad: on each tick it pauses the view's rightHelper and
 * sends the second pad to the view's handler for scaling into a thumbnail.
 */
package cn.org.bjca.anysign.core.UI;

import android.os.Message;

import cn.org.bjca.anysign.core.utils.PeriodicThread;

final class SecondPointsProcessor extends PeriodicThread
{
	private SecondProcessorStartListener owner;
	SecondPointsProcessor(SecondProcessorStartListener owner, int interval)
	{
		super(900);
		this.owner = owner;
	}

	@Override
	public void onTick()
	{
		owner.view.rightHelper.pause();
		Message msg = new Message();
		msg.obj = owner.view.secondSignatureView;
		owner.view.handler.sendMessage(msg);
	}
}
