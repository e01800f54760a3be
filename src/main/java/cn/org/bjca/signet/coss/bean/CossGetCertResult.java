/*
 * Wraps certificates as Strings keyed by CertType, together with the base error fields.
 */
package cn.org.bjca.signet.coss.bean;

import cn.org.bjca.signet.coss.enums.CertType;

import java.util.HashMap;

public class CossGetCertResult extends CossResultBase {

    /**
     * Being a map, it holds at most one certificate per CertType. The setter and getter share the
     * same map object, and it is null until set.
     */
    private HashMap<CertType, String> certMap;

    public HashMap<CertType, String> getCertMap() {
        return certMap;
    }

    public void setCertMap(HashMap<CertType, String> certMap) {
        this.certMap = certMap;
    }

    @Override
    public String toString() {
        return "CossGetCertResult{" +
                super.toString() +
                ", certMap=" + certMap +
                '}';
    }
}
