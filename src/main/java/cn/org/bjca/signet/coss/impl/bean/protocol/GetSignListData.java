/*
 * Holds a list of SignData entries with the paging counters pageNum, pageSize, currentNum,
 * totalNum and totalPage. The counters are stored as given, so nothing here keeps totalPage
 * consistent with totalNum and pageSize, or currentNum consistent with the list size. It is
 * Serializable with no serialVersionUID, so it relies on the computed default.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

import cn.org.bjca.signet.coss.bean.SignData;

import java.io.Serializable;
import java.util.List;

public class GetSignListData implements Serializable {
    private List<SignData> signList;
    /**
     * Each int counter reads 0 until set.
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

    /**
     * Output starts with "GetSignListResp{" and prints signList through the list's toString and
     * each SignData's own toString.
     */
    @Override
    public String toString() {
        return "GetSignListResp{" +
                "signList=" + signList +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", currentNum=" + currentNum +
                ", totalNum=" + totalNum +
                ", totalPage=" + totalPage +
                '}';
    }
}
