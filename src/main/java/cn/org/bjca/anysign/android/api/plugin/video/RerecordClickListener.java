/*
 * Restarts recording from the end-of-take dialog, but only once camera, microphone and
 * storage-write permissions are all granted. Otherwise it shows the permission dialog and leaves
 * the take dialog open. On success it drops any held camera and clears previewing, so initCamera
 * reopens the camera, starts the preview and calls startVideo. It then notifies the view's
 * listener.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.content.PermissionChecker;

final class RerecordClickListener implements DialogInterface.OnClickListener {
    private RecordingTimer outerThis;

    RerecordClickListener(RecordingTimer outerInstance) {
        this.outerThis = outerInstance;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // PermissionChecker also reports app-op denials, not only the manifest grant.
        int audioperm = PermissionChecker.checkPermission(this.outerThis.view.getContext().getApplicationContext(), Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(), android.os.Process.myUid(), outerThis.view.getContext().getPackageName());
        int sdperm = PermissionChecker.checkPermission(this.outerThis.view.getContext().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid(), outerThis.view.getContext().getPackageName());
        int cameraperm = PermissionChecker.checkPermission(this.outerThis.view.getContext().getApplicationContext(), Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid(), outerThis.view.getContext().getPackageName());
        if (audioperm != PermissionChecker.PERMISSION_GRANTED || sdperm != PermissionChecker.PERMISSION_GRANTED || cameraperm != PermissionChecker.PERMISSION_GRANTED) {
            outerThis.view.showPermissionDialog();
            return;
        }
        dialog.dismiss();
        // stopVideo normally already released the camera; this covers a camera that is still held.
        if (this.outerThis.view.camera != null ) {
            this.outerThis.view.camera.release();
            outerThis.view.camera = null;
        }
        // If previewing stayed true, initCamera would skip opening and previewing the camera.
        outerThis.view.previewing = false;
        this.outerThis.view.initCamera();
        // The listener must be set through setOnDialogListener, because it is called without a
        // null check.
        this.outerThis.view.listener.onRerecording();
    }
}
