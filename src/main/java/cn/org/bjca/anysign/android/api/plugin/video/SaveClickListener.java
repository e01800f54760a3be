/*
 * Handles the take dialog's save button: notifies the view's listener, which must be set, then
 * closes the dialog.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

import android.content.DialogInterface;

final class SaveClickListener implements DialogInterface.OnClickListener {
    private RecordingTimer outerThis;

    SaveClickListener(RecordingTimer outerInstance) {
        this.outerThis = outerInstance;
    }

    public final void onClick(DialogInterface dialog, int which) {
        outerThis.view.listener.onSave();
        dialog.dismiss();
    }
}
