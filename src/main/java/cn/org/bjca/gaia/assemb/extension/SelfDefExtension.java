package cn.org.bjca.gaia.assemb.extension;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Certificate extension with a caller-chosen OID whose value is kept as a string and re-encoded by
 * encodeType.
 */
public class SelfDefExtension implements Extension {
    public static final String   IA5STRING = "IA5 String";
    public static final String   PRINTABLESTRING = "Printable String";
    public static final String   UTF8STRING = "UTF-8 String";
    public static final String   BOOLEAN = "Boolean";
    public static final String   INTEGER = "Integer";
    public static final String   USERDEFINED = "User Defined";

    private String               OID;                ////OID
    private boolean              critical;           ////criticality
    private String               encodeType;         ////encode type
    private String               extensionValue;     ////extension attribute value

    /** 
     * Create a default SelfDefExtension
     * 
     */
    public SelfDefExtension() {
        encodeType = null;
        extensionValue = null;
        OID = null;
        critical = false;
    }

    /**
     * Create a SelfDefExtension with the incoming parameters
     * @param     OID <code>String</code> value
     * @param     DERValue <code>byte</code> array value includes the content
     * and type of the user defined extension
     * @throws     PkiException if create a SelfDefExtension failed
     */
    public SelfDefExtension(String OID, byte[] DERValue) throws PkiException {
        // A decoded extension always starts out non-critical, and callers must set the flag
        // afterwards.
        critical = false;
        this.OID = OID;
        try {
            // the first byte is the DER tag of the value
            switch (DERValue[0]) {
            case 0x01: // BOOLEAN
                encodeType = BOOLEAN;
                extensionValue = ((ASN1Boolean) byteToDERObject(DERValue)).isTrue() ? "true" : "false";
                break;
            case 0x02: // INTEGER
                encodeType = INTEGER;
                // longValue() keeps only the low 64 bits, so larger integers come back changed.
                extensionValue = String.valueOf(((ASN1Integer) byteToDERObject(DERValue)).getValue().longValue());
                break;
            case 0x16: // IA5String
                encodeType = IA5STRING;
                extensionValue = ((DERIA5String) byteToDERObject(DERValue)).getString();
                break;
            case 0x13: // PrintableString
                encodeType = PRINTABLESTRING;
                extensionValue = ((DERPrintableString) byteToDERObject(DERValue)).getString();
                break;
            case 0x0C: // UTF8String
                encodeType = UTF8STRING;
                extensionValue = ((DERUTF8String) byteToDERObject(DERValue)).getString();
                break;
            // Any other tag keeps the whole DER input, tag and length included, as Base64 text.
            default:
                encodeType = USERDEFINED;
                extensionValue = Base64.toBase64String(((DEROctetString) new DEROctetString(DERValue)).getOctets());
            }
        } catch (Exception e) {
            throw new PkiException("11020027", "构造自定义扩展域失败", e);
        }
    }

    /**
     * Reads only the first DER object, and any trailing bytes are ignored.
     */
    private ASN1Primitive byteToDERObject(byte[] DERValue) throws IOException {
        if (DERValue == null) return null;
        ByteArrayInputStream in = new ByteArrayInputStream(DERValue);
        return new ASN1InputStream(in).readObject();
    }

    /**
     * Encode the SelfDefExtension
     * @return     <code>byte</code> array value of the SelfDefExtension
     * @throws     PkiException if SelfDefExtension encoding failed
     */
    public byte[] encode() throws PkiException {
        // Encoding needs a type; the default constructor leaves it null until setEncodeType is
        // called.
        if (encodeType == null) {
            throw new PkiException("11020001", "自定义扩展域编码类型为空");
        }

        try {
            if (encodeType.equals(BOOLEAN)) ////the extension attribute value is boolean
            {
                // Each branch returns the full DER encoding of the value; the octet-string wrapper
                // is unwrapped again by getOctets.
                DEROctetString s = new DEROctetString(ASN1Boolean.getInstance(Boolean.valueOf(extensionValue).booleanValue()).toASN1Primitive());
                return (s.getOctets());
            } else if (encodeType.equals(IA5STRING)) ////the extension attribute value is IA5
            {
                DEROctetString s = new DEROctetString(new DERIA5String(extensionValue).toASN1Primitive());
                return (s.getOctets());
            } else if (encodeType.equals(INTEGER)) ////the extension attribute value is Integer
            {
                // A value that is not a decimal number throws NumberFormatException, which is not
                // caught here.
                DEROctetString s = new DEROctetString(new ASN1Integer(new BigInteger(extensionValue)).toASN1Primitive());
                return (s.getOctets());
            } else if (encodeType.equals(PRINTABLESTRING)) ////the extension attribute value is printable string
            {
                DEROctetString s = new DEROctetString(new DERPrintableString(extensionValue).toASN1Primitive());
                return (s.getOctets());
            } else if (encodeType.equals(USERDEFINED)) ////the extension attribute value is user defined
            {
                // For USERDEFINED, encode expects Base64 text, which is also what the decoding
                // constructor stores.
                byte[] valueByte = Base64.decode(extensionValue);
                DEROctetString s = new DEROctetString(valueByte);
                return s.getOctets();
            } else if (encodeType.equals(UTF8STRING)) ////the extension attribute value is UTF-8 string
            {
                DEROctetString s = new DEROctetString(new DERUTF8String(extensionValue).toASN1Primitive());
                return (s.getOctets());
            } else {
                // The type is compared by exact string, so it has to be one of the constants
                // above.
                throw new PkiException("11020002", "自定义扩展域编码类型不支持");
            }
        } catch (IOException e) {
            throw new PkiException("11020027", "构造自定义扩展域失败");
        }
    }

    /** 
     * Get the critical flag of the extension
     * @return     <code>boolean</code>  value of the extension
     */
    public boolean getCritical() {
        return critical;
    }

    /** 
     * Get the encode type of the custom extension
     * @return     <code>String</code>  value
     * The following encode type values that are defined
     * can support now.
     * BOOLEAN
     * IA5STRING
     * PRINTABLESTRING
     * INTEGER
     * UTF8STRING
     * USERDEFINED
     */
    public String getEncodeType() {
        return encodeType;
    }

    /** 
     * Get the custom extension value,string
     * @return     <code>String</code>  value 
     */
    public String getExtensionValue() {
        return extensionValue;
    }

    /** 
     * Get the OID of the custom extension
     * @return     <code>String</code>  value 
     */
    public String getOID() {
        return OID;
    }

    /** 
     * Set the criticality of the SelfDefExtension
     * @param     critical <code>boolean</code>  value
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /** 
     * Set the encode type of the SelfDefExtension
     * @param     encodeType <code>String</code>  value
     * @throws     PkiException if encode type is null or empty
     */
    public void setEncodeType(String encodeType) throws PkiException {
        // Only null and "" are rejected here; unknown types are accepted and fail later in encode.
        if ((encodeType == null) || (encodeType.equals(""))) {
            throw new PkiException("11020025", "构造自定义扩展域失败,编码类型不能为空");
        } else {
            this.encodeType = encodeType;
        }
    }

    /** 
     * Set the value of the SelfDefExtension
     * @param     value <code>String</code>  value
     * @throws     PkiException if extension value is null or empty
     */
    public void setExtensionValue(String value) throws PkiException {
        if ((value == null) || (value.equals(""))) {
            throw new PkiException("11020026", "构造自定义扩展域失败,扩展域值不能为空");
        } else {
            extensionValue = value;
        }
    }

    /** 
     * Set the OID of the SelfDefExtension
     * @param     OID <code>String</code>  value
     * @throws     PkiException if extension OID is null or empty
     */
    public void setOID(String OID) throws PkiException {
        if ((OID == null) || (OID.equals(""))) {
            throw new PkiException("11020014", "构造自定义扩展域失败，扩展域OID不能为空");
        } else {
            this.OID = OID;
        }
    }
}
