/*
 * Mutable holder for the attributes of a loaded license, with plain getters, setters and a
 * toString, and no validation. LicenseVerifier.loadLicense returns one, and CossApi.getInstance
 * reads its product name to decide whether the COSS operations are permitted.
 */
package cn.org.bjca.unifysdk.bean;

import java.util.Date;

public class LicenseInfoBean {
    private String sn;
    private String version;
    /**
     * CossApi requires this value to contain "COSS", case-sensitive. If it is null, the contains
     * call throws a NullPointerException, which getInstance catches and records as a license
     * failure with a null message.
     */
    private String productname;
    private String productversion;
    private String type;
    /**
     * The Date objects are stored and returned by reference. A caller that later mutates the Date
     * it passed in, or the one it got back, changes this bean's validity window.
     */
    private Date start;
    private Date end;
    private String hwinfo;
    private String permission;
    private String signalg;
    private String signvalue;
    private String signcert;
    private String tbs;


    public Date getEnd() {
        return end;
    }

    public String getHwinfo() {
        return hwinfo;
    }

    public String getPermission() {
        return permission;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductversion() {
        return productversion;
    }

    public String getSignalg() {
        return signalg;
    }

    public String getSigncert() {
        return signcert;
    }

    public String getSignvalue() {
        return signvalue;
    }

    public String getSn() {
        return sn;
    }

    public Date getStart() {
        return start;
    }

    public String getTbs() {
        return tbs;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setHwinfo(String hwinfo) {
        this.hwinfo = hwinfo;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductversion(String productversion) {
        this.productversion = productversion;
    }

    public void setSignalg(String signalg) {
        this.signalg = signalg;
    }

    public void setSigncert(String signcert) {
        this.signcert = signcert;
    }

    public void setSignvalue(String signvalue) {
        this.signvalue = signvalue;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setTbs(String tbs) {
        this.tbs = tbs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints every field in full, including signvalue, signcert and tbs. Null fields appear as the
     * text null, and the two dates use Date.toString in the default time zone.
     */
    @Override
    public String toString() {
        return "LicenseInfoBean{" +
                "sn='" + sn + '\'' +
                ", version='" + version + '\'' +
                ", productname='" + productname + '\'' +
                ", productversion='" + productversion + '\'' +
                ", type='" + type + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", hwinfo='" + hwinfo + '\'' +
                ", permission='" + permission + '\'' +
                ", signalg='" + signalg + '\'' +
                ", signvalue='" + signvalue + '\'' +
                ", signcert='" + signcert + '\'' +
                ", tbs='" + tbs + '\'' +
                '}';
    }
}
