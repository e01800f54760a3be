/*
 * Adds a user list to BaseResult's errCode and errMsg; the list stays null until it is set.
 */
package cn.org.bjca.unifysdk.bean;

import java.util.List;

public class UserListResult extends BaseResult {
    private List<UserBean> userList;

    public List<UserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserBean> userList) {
        this.userList = userList;
    }
}
