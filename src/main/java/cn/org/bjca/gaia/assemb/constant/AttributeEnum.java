/*
 * Enumerates signed-attribute kinds keyed by ASN.1 object identifier; its single constant pairs
 * the PKCS signature time-stamp token OID with a description, and only the OID is exposed.
 */
package cn.org.bjca.gaia.assemb.constant;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public enum AttributeEnum {
    /**
     * 时间戳
     */
    TIME_STAMP(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, "时间戳");

    private ASN1ObjectIdentifier identifier;

    private String desc;

    AttributeEnum(ASN1ObjectIdentifier identifier, String desc) {
        this.identifier = identifier;
        this.desc = desc;
    }

    public ASN1ObjectIdentifier getIdentifier() {
        return identifier;
    }
}
