/*
 * Holds one lazily opened crypto provider that every hashing and encryption helper in this package
 * shares, and wraps its hash call with the algorithm policies built here.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.util.Base64;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.security.Gaia;

/**
 * 算法相关工具类
 */
public class HashUtil {
    /**
     * Created on the first getProvider call and reused by every later caller.
     */
    private static GaiaProvider provider = null;

    /**
     * 获取指定密码算法提供类
     * @return 指定密码算法提供类
     */
    public static GaiaProvider getProvider() throws PkiException{
        // The named provider is initialized and opened only once; later calls return the cached
        // instance.
        if(null == provider){
            Gaia gaia = Gaia.getInstance();
            gaia.initProvider("BJCAJE");
            provider = gaia.openProvider("BJCAJE");
        }
        return provider;
    }

    /**
     * sm3摘要
     * @param cert 证书
     * @param msg 需要摘要内容
     * @return 摘要信息
     */
    public static byte[] hashWithCert(String cert, byte[] msg)
            throws PkiException {
        // Decodes the Base64 certificate and feeds its public key into the hash parameters, so the
        // digest depends on both the message and that key.
        BjcaCert bjcaCert = new BjcaCert(
                Base64.decode(cert, Base64.NO_WRAP));
        SM3Param sm3Param = new SM3Param(bjcaCert.getPublicKeyData());
        AlgPolicy algPolicy = new AlgPolicy("", sm3Param);
        GaiaProvider provider = HashUtil.getProvider();

        return provider.hash(algPolicy, msg);
    }

    /**
     * sha1摘要
     * @param msg 需要摘要内容
     * @return 摘要信息
     */
    public static byte[] sha1Hash(byte[] msg)
            throws PkiException {
        // SHA1 gives 20 bytes; CryptoUtil relies on that length to cut a 16-byte key and to choose
        // the digest in hashByVersion.
        AlgPolicy algPolicy = new AlgPolicy("SHA1");
        GaiaProvider provider = HashUtil.getProvider();

        return provider.hash(algPolicy, msg);
    }

    /**
     * sm3摘要
     * @param message 需要摘要内容
     * @return 摘要信息
     */
    public static byte[] sm3Hash(byte[] message)
            throws PkiException {
        AlgPolicy algPolicy = new AlgPolicy("");
        GaiaProvider provider = HashUtil.getProvider();

        return provider.hash(algPolicy, message);
    }
}
