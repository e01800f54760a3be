/*
 * Camera agent built on the base agent with a background preview; it keeps a reference to the api
 * and adds no behavior of its own.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class InputCameraAgent extends BaseCameraAgent {
    InputCameraAgent(BJCAAnySignAbsSingleInputApi api, Preview backgroundPreview) {
        super(backgroundPreview);
        this.api = api;
    }

    private BJCAAnySignAbsSingleInputApi api;


}
