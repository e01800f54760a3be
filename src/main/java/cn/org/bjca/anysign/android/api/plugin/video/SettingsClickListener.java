package cn.org.bjca.anysign.android.api.plugin.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's details page in the system settings, where the missing permissions can be
 * granted.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
    private AnysignVideoView outerThis;

    SettingsClickListener(AnysignVideoView outerInstance) {
        this.outerThis = outerInstance;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // This is the action string of Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the package
        // Uri selects this app's page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", outerThis.context.getPackageName(), null));
        // Needed when context is not an Activity; startActivity from other contexts throws without
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        outerThis.context.startActivity(intent);
    }
}
