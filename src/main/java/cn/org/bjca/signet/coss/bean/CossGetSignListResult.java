/*
 * Describes one page of sign tasks and the counters that place that page within the whole list. It
 * is Serializable but its base class is not, so Java serialization does not write the inherited
 * errCode, errMsg and certState. After deserialization those fields are rebuilt by
 * CossResultBase's no-arg constructor and read as null.
 */
package cn.org.bjca.signet.coss.bean;

import java.io.Serializable;
import java.util.List;

public class CossGetSignListResult extends CossResultBase implements Serializable {

    /**
     * Stored and returned by reference, and null until set.
     */
    private List<SignData> signList; //签名列表
    /**
     * The int counters default to 0 and hold whatever the setters receive, with no check that they
     * agree. For example, with totalNum 25 and pageSize 10, nothing here derives totalPage 3; it
     * must be set explicitly.
     */
    private int pageNum;
    private int pageSize;
    private int currentNum;
    private int totalNum;
    private int totalPage;

    public int getCurrentNum() {
        return currentNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<SignData> getSignList() {
        return signList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSignList(List<SignData> signList) {
        this.signList = signList;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "CossGetSignListResult{" +
                super.toString() +
                ", signList=" + signList +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", currentNum=" + currentNum +
                ", totalNum=" + totalNum +
                ", totalPage=" + totalPage +
                '}';
    }
}
