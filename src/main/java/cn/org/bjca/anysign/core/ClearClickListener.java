/*
 * Click listener that wipes the signature drawn so far by calling clearDrawing on the shared api's
 * touchView.
 */
package cn.org.bjca.anysign.core;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    ClearClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(View v) {
        this.api.touchView.clearDrawing();
    }

}
