/*
 * Wraps a list of SignatureInfo results; the getter returns the stored list itself, so callers see
 * and change the same object.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

import cn.org.bjca.signet.coss.bean.SignatureInfo;

import java.util.List;

public class CossBatchSignData {
    private List<SignatureInfo> signDataList;

    public List<SignatureInfo> getSignDataList() {
        return signDataList;
    }

    public void setSignDataList(List<SignatureInfo> signDataList) {
        this.signDataList = signDataList;
    }
}
