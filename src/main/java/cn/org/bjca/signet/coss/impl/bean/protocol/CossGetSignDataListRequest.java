package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * getSignDataList request: the page, the date range and, unless all unsigned jobs are asked
 * for, the list status.
 */
public class CossGetSignDataListRequest extends CossRequestBase {
    /**
     * Ints default to 0, so pageNum and pageSize are sent as 0 unless set.
     */
    private int pageNum;
    private int pageSize;
    private String beginDate;
    private String endDate;
    /**
     * Stays null unless set; the class comment says it is left out when all unsigned jobs are
     * wanted.
     */
    private String status;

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

    public void setStatus(String status) {
        this.status = status;
    }
}
