/*
 * Cancel button handler: tells the confirm listener that the user cancelled, when a listener is
 * set, and then ends the signature on the api.
 */
package cn.org.bjca.anysign.core;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    CancelClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public void onClick(View v) {

        if (api.confirmListener != null) {
            api.confirmListener.onCancel();
        }
        api.finishSignature();
    }

}
