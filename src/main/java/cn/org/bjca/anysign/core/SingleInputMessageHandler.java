/*
 * Handler on the creating thread's Looper that starts the video preview for what 1 and the camera
 * preview for what 2, ignoring other codes.
 */
package cn.org.bjca.anysign.core;

import android.os.Handler;
import android.os.Message;

final class SingleInputMessageHandler extends Handler {

    private BJCAAnySignAbsSingleInputApi api;

    SingleInputMessageHandler(BJCAAnySignAbsSingleInputApi api) {
        super();
        this.api = api;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            this.api.startVideoPreview();
        } else if (msg.what == 2) {
            this.api.startCameraPreview();
        }
    }

}
