package cn.org.bjca.gaia.assemb.constant;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * BouncyCastle's GM object identifiers plus the SM2 PKCS#7 content types of GM/T 0010.
 */
public interface GMObjectIdentifiers extends org.bouncycastle.asn1.gm.GMObjectIdentifiers {
    ASN1ObjectIdentifier OID_CN_SM2_P7 = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2");
    /**
     * Child arcs 1, 2 and 3 are data, signed data and enveloped data, e.g.
     * 1.2.156.10197.6.1.4.2.1.
     */
    ASN1ObjectIdentifier OID_CN_SM2_P7_DATA = OID_CN_SM2_P7.branch("1");
    ASN1ObjectIdentifier OID_CN_SM2_P7_SignedData = OID_CN_SM2_P7.branch("2");
    ASN1ObjectIdentifier OID_CN_SM2_P7_EnvelpedData = OID_CN_SM2_P7.branch("3");
}
