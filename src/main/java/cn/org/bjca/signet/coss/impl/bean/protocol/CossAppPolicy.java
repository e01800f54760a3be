/*
 * Wraps an ArrayList of CertPolicy entries; the getter and setter share the same list object,
 * which is null until set.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

import java.util.ArrayList;

public class CossAppPolicy {
    private ArrayList<CertPolicy> certPolicys;

    public ArrayList<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(ArrayList<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }
}
