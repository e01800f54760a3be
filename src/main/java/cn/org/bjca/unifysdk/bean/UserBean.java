/*
 * Holds one user's msspID and name as an entry of UserListResult, with plain getters and setters.
 */
package cn.org.bjca.unifysdk.bean;

public class UserBean {
    private String msspID;
    private String name;

    public String getMsspID() {
        return msspID;
    }

    public String getName() {
        return name;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
