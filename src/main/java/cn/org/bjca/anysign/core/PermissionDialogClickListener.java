/*
 * Dialog button listener that, on any button, checks the CAMERA permission and ends the signing
 * session through finishSignature only while it is still not granted; once the permission is
 * granted, the click does nothing.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    private BJCAAnySignAbsSingleInputApi api;

    PermissionDialogClickListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ContextCompat.checkSelfPermission(
                this.api.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.api.finishSignature();
        }
    }

}
