/*
 * Holds a public key and an ID byte array for SM3 digest setup; the ID defaults to a fixed hex
 * constant when none is given.
 */
package cn.org.bjca.gaia.assemb.param;

import org.bouncycastle.util.encoders.Hex;

/**
 * SM3摘要参数（公钥及用户ID）
 */
public class SM3Param
{
    private byte[] pubKey;
    private byte[] id;

    /**
     * pubKey stays null until setPubKey is called.
     */
    public SM3Param()
    {
        this.id = Hex.decode("31323334353637383132333435363738");
    }

    public SM3Param(byte[] pubKey)
    {
        this.pubKey = pubKey;
        this.id = Hex.decode("31323334353637383132333435363738");
    }

    /**
     * A null id is stored as is; the default applies only in the other constructors.
     */
    public SM3Param(byte[] pubKey, byte[] id)
    {
        this.pubKey = pubKey;
        this.id = id;
    }

    public byte[] getId() {
        return id;
    }

    public byte[] getPubKey() {
        return pubKey;
    }

    public void setId(byte[] id) {
        this.id = id;
    }

    public void setPubKey(byte[] pubKey) {
        this.pubKey = pubKey;
    }
}
