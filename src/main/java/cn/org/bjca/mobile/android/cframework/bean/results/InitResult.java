/*
 * Initialization result whose list gives the simple class names of configured entries that could
 * not be loaded; on a whole-file failure the list is never set.
 */
package cn.org.bjca.mobile.android.cframework.bean.results;

import java.util.List;

public class InitResult extends FrameBaseResult {

    /**
     *  显示初始化失败的lib
     */

    private List<String> errorResLists;

    public List<String> getErrorResLists() {
        return errorResLists;
    }

    public void setErrorResLists(List<String> errorResLists) {
        this.errorResLists = errorResLists;
    }
}
