/*
 * Creates OverlayView's focus and face layers, in that order, each sized to the view. OverlayView
 * posts it from its constructors, so the size is read later on the UI queue, not during
 * construction.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

final class OverlayInitializer implements Runnable{
	private OverlayView overlay;

	OverlayInitializer(OverlayView overlay){
		this.overlay=overlay;
	}

	@Override
	public final void run(){
		int width = this.overlay.getWidth();
		int height = this.overlay.getHeight();
		this.overlay.drawables.add(this.overlay.focusDrawer = new FocusRectOverlay(width,height));
		this.overlay.drawables.add(this.overlay.faceDrawer = new FaceRectOverlay( width,height ));
	}
}
