/*
 * OK handler for the no-face dialog: when the last photo was rejected it reopens the camera and
 * clears takingPicture so a new shot can be taken; otherwise the dialog just closes.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (task.activity.faceRejected) {
            task.activity.reopenCamera();
            task.activity.takingPicture = false;
        }
    }

    private FaceDetectTask task;

    DialogOkListener(FaceDetectTask task) {
        this.task = task;
    }
}
