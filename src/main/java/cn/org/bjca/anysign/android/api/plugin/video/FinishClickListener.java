/*
 * Handles the permission dialog's cancel button by finishing the hosting activity, so the view's
 * context must be an Activity or the cast fails.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    private AnysignVideoView outerThis;

    FinishClickListener(AnysignVideoView outerInstance) {
        this.outerThis = outerInstance;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ((Activity) outerThis.context).finish();
        return;
    }
}
