/*
 * Wraps one list of IdCardTypeInfo entries; the getter hands back the stored list itself, which is
 * null until set.
 */
package cn.org.bjca.signet.coss.impl.bean;

import java.util.List;

public class PageIdCardType {
    private List<IdCardTypeInfo> idcardType;

    public List<IdCardTypeInfo> getIdcardType() {
        return idcardType;
    }

    public void setIdcardType(List<IdCardTypeInfo> idcardType) {
        this.idcardType = idcardType;
    }
}
