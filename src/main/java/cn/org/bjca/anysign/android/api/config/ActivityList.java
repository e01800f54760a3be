/*
 * Keeps a static, replaceable list of names marked unsupported and answers membership queries
 * against it; hasActivity is true only when a list has been set and the name is absent from it.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

public class ActivityList {

    public static final String[] activities = new String[]{

    };

    private static ArrayList<String> unsupportedList;

    public static ArrayList<String> getUnsupportedList() {
        return unsupportedList;
    }

    public static boolean hasActivity(String activity) {
        if (unsupportedList == null) return false;
        for (String item : unsupportedList) {
            if (activity.equals(item)) return false;
        }
        return true;
    }

    public static void setUnsupportedList(ArrayList<String> unsupportedList) {
        ActivityList.unsupportedList = unsupportedList;
    }
}
