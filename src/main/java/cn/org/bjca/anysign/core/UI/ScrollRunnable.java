/*
 * Posted by ScaleResultHandler to smooth-scroll the thumbnail strip horizontally to the x offset
 * it computed after an insert.
 */
package cn.org.bjca.anysign.core.UI;

final class ScrollRunnable implements Runnable
{
	private ScaleResultHandler handler;
	private int position;

	ScrollRunnable(ScaleResultHandler handler, int position)
	{
		this.handler = handler;
		this.position = position;
	}

	@Override
	public void run()
	{
		handler.view.scrollView.smoothScrollTo(position, 0);
	}
}
