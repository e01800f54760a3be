/*
 * Holds the device's users as a String-to-String map, together with the base error fields.
 */
package cn.org.bjca.signet.coss.bean;

import java.util.HashMap;

public class CossGetUserListResult extends CossResultBase {



    /**
     * A HashMap keeps no order, so iteration order need not match the order of insertion, and each
     * key appears at most once.
     */
    private HashMap<String, String> userListMap;

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }

    public void setUserListMap(HashMap<String, String> userListMap) {
        this.userListMap = userListMap;
    }

    @Override
    public String toString() {
        return "CossGetUserListResult{" +
                super.toString() +
                ", userListMap=" + userListMap +
                '}';
    }
}
