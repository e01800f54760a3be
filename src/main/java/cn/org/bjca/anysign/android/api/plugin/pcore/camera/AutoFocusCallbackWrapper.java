/*
 * Relays an autofocus result to the wrapped callback, then clears the shared Preview's focusing
 * flag.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

final class AutoFocusCallbackWrapper implements android.hardware.Camera.AutoFocusCallback {
	private Preview preview;
	private Camera.AutoFocusCallback callback;

	AutoFocusCallbackWrapper(Preview preview, Camera.AutoFocusCallback callback) {
		this.preview = preview;
		this.callback = callback;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		callback.onAutoFocus(success, camera);
		// Cleared only after the wrapped callback returns; if that callback throws, the flag stays
		// set.
		preview.focusing = false;
	}
}
