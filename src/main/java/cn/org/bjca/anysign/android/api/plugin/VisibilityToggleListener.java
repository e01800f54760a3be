/*
 * Click handler that flips the given layout between VISIBLE and INVISIBLE; a layout that is GONE
 * is not INVISIBLE, so a click makes it VISIBLE.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.view.View;
import android.widget.LinearLayout;

final class VisibilityToggleListener implements View.OnClickListener {

    private LinearLayout layout;
    private CameraActivity activity;

    VisibilityToggleListener(CameraActivity activity, LinearLayout left) {
        this.layout = left;
    }

    @Override
    public final void onClick(View v) {
        layout.setVisibility(layout.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

}
