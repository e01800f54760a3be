/*
 * Periodic worker for the first signature pad: on each tick it pauses the view's leftHelper and
 * sends the first pad to the view's handler for scaling into a thumbnail.
 */
package cn.org.bjca.anysign.core.UI;

import android.os.Message;

import cn.org.bjca.anysign.core.utils.PeriodicThread;

final class FirstPointsProcessor extends PeriodicThread
{
	private FirstProcessorStartListener owner;

	FirstPointsProcessor(FirstProcessorStartListener owner, int interval)
	{
		super(900);
		this.owner = owner;
	}

	@Override
	public void onTick()
	{
		owner.view.leftHelper.pause();
		Message message = new Message();
		message.obj = owner.view.signatureView;
		owner.view.handler.sendMessage(message);
	}
}
