/*
 * Lists the five manifest permissions that ConfigManager.getUnsupportedPermissions checks for, and
 * holds a static, replaceable list of names marked unsupported.
 */
package cn.org.bjca.anysign.android.api.config;

import android.Manifest;

import java.util.ArrayList;

public class PermissionList {

    public static final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };

    private static ArrayList<String> unsupportedList;

    public static ArrayList<String> getUnsupportedList() {
        return unsupportedList;
    }

    /**
     * False for every name while no list is set; otherwise true only when the name is absent from
     * the list. A null argument throws once the list has any element.
     */
    public static boolean hasPermission(String permission) {
        if (unsupportedList == null) return false;
        for (String item : unsupportedList) {
            if (permission.equals(item)) return false;
        }
        return true;
    }

    public static void setUnsupportedList(ArrayList<String> unsupportedList) {
        PermissionList.unsupportedList = unsupportedList;
    }
}
