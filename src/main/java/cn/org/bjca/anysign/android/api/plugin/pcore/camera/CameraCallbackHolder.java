package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

/**
 * Process-wide holder of the callback that CameraActivity reports to; set before the activity starts.
 */
public final class CameraCallbackHolder {

    private static final CameraCallbackHolder instance = new CameraCallbackHolder();
    /**
     * One slot: null until set, and a later setCallback replaces the earlier callback.
     */
    private CameraCallback callback;

    public static CameraCallbackHolder getInstance() {
        return instance;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when no callback has been set.
     */
    public CameraCallback getCameraCallback() {
        return callback;
    }
}
