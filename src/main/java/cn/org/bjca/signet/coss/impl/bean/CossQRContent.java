/*
 * Holds four string values, cv, id, o and sUrl, each null until its setter runs; the accessors
 * store and return the references as given with no checks, and the sUrl pair is spelled getsUrl
 * and setsUrl.
 */
package cn.org.bjca.signet.coss.impl.bean;

public class CossQRContent {
    private String cv;
    private String id;
    private String o;
    private String sUrl;

    public String getCv() {
        return cv;
    }

    public String getId() {
        return id;
    }

    public String getO() {
        return o;
    }

    public String getsUrl() {
        return sUrl;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setO(String o) {
        this.o = o;
    }

    public void setsUrl(String sUrl) {
        this.sUrl = sUrl;
    }
}
