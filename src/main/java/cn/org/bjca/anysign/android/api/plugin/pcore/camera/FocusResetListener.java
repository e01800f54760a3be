/*
 * Ends a tap-to-focus: it passes the focus result to the focus frame drawer and clears the low
 * state byte, so OverlayView accepts the next tap.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

final class FocusResetListener implements Camera.AutoFocusCallback{
	private OverlayView overlay;

	FocusResetListener(OverlayView overlay){
		this.overlay=overlay;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		this.overlay.focusDrawer.setResult(success);//在画聚焦框的结果
		this.overlay.state = this.overlay.state&~0xFF;//恢复空闲状态
	}
}
