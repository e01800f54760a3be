/*
 * Result bean for a certificate query; it adds a map from certificate type to certificate string
 * to the shared COSS result fields, and toString prints that map after the base fields.
 */
package cn.org.bjca.unifysdk.coss.bean;

import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.enums.CertType;

import java.util.HashMap;

public class GetCertResult extends CossResultBase {
    private HashMap<CertType, String> userCertMap;

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }

    @Override
    public String toString() {
        return "GetCertResult{" +super.toString()+ ", userCertMap=" + userCertMap +
                '}';
    }
}
