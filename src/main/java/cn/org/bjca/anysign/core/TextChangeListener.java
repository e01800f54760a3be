/*
 * Relays each onMyTextChange callback to the api's updateHintText, so the hint is recomputed after
 * every text change.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

final class TextChangeListener implements MyTextChangeListener {

    private BJCAAnySignAbsSingleInputApi api;

    TextChangeListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onMyTextChange() {
        this.api.updateHintText();
    }

}
