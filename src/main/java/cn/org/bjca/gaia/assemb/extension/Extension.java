package cn.org.bjca.gaia.assemb.extension;

import cn.org.bjca.gaia.assemb.exception.PkiException;

/**
 * Common contract for certificate extensions that are encoded into a certificate by OID and
 * critical flag.
 */
public interface Extension {
    /**
     * Encode the extension
     * @return     <code>byte</code>  array value of the extension
     * @throws     PkiException,if the certificate extension area encoding failed
     */
    byte[] encode() throws PkiException;

    /** 
     * Get the critical flag of the extension
     * @return     <code>boolean</code>  critical flag of the extension
     */
    boolean getCritical();

    /** 
     * Get the OID of the extension
     * @return     <code>String</code>  OID value of the extension
     */
    String getOID();

    /** 
     * Set the critical flag of the extension
     * @param     critical <code>boolean</code> value
     */
    void setCritical(boolean critical);
}
