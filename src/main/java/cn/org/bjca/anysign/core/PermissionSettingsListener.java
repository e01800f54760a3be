/*
 * Button handler for a permission dialog: it opens the app's details page in system settings,
 * using the package name of the Context held by the single-input API.
 */
package cn.org.bjca.anysign.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the camera permission can be granted.
 */
final class PermissionSettingsListener implements DialogInterface.OnClickListener {

    /**
     * Only its context is read, for both the package name and startActivity.
     */
    private BJCAAnySignAbsSingleInputApi api;

    PermissionSettingsListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", this.api.context.getPackageName(), null));
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.api.context.startActivity(intent);
    }
}
