/*
 * Holds the query for cossGetSignList: page number and size, an optional date range kept as
 * Strings, and which list to fetch. It is Serializable.
 */
package cn.org.bjca.signet.coss.bean;

import cn.org.bjca.signet.coss.enums.SignListType;

import java.io.Serializable;

public class SignListInfo implements Serializable {

    /**
     * Both ints default to 0 and are not validated here, so a query that never sets them leaves
     * page 0 with size 0.
     */
    private int pageNum;
    private int pageSize;
    /**
     * Free-form Strings; no format, and no ordering between beginDate and endDate, is checked
     * here.
     */
    private String beginDate;
    private String endDate;
    /**
     * Defaults to UNSIGN, so a query built without setSignListType asks for that list. Passing
     * null to the setter replaces the default with null.
     */
    private SignListType signListType = SignListType.UNSIGN;

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public SignListType getSignListType() {
        return signListType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSignListType(SignListType signListType) {
        this.signListType = signListType;
    }

    @Override
    public String toString() {
        return "SignListInfo{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", signListType=" + signListType +
                '}';
    }
}
