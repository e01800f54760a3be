/*
 * Computes SHA-1, SHA-256 or SM3 digests through one object, either streamed with update then
 * doFinal or one-shot with hash. SHA types use the JDK MessageDigest. SM3 uses BouncyCastle's
 * SM3Digest; when the policy carries an SM3Param, the digest is first fed an SM2 identity prelude
 * built from the param's id and public key, and a copy of that state is saved so that each
 * finished digest restarts from the prelude.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.security.MessageDigest;

public class HashUtil {
    private String policyType = null ;

    private MessageDigest md=null;
    private SM3Digest sm3 = null ;
    private SM3Digest sm3Init = null ;

    public HashUtil(AlgPolicy algPolicy) throws PkiException{
        policyType = algPolicy.getPolicyType() ;
        // Type names are matched exactly and case-sensitively; anything else fails with code
        // 11001006.
        if(!policyType.equals("SM3")&&!policyType.equals("SHA1")&&!policyType.equals("SHA256")){
            throw new PkiException("11001006","摘要操作失败 模块不支持此种操作 "+policyType) ;
        }
        if("SHA256".equals(policyType) ||  "SHA1".equals(policyType)){
            try {
                md = MessageDigest.getInstance(policyType);
            } catch (Exception e) {
                throw new PkiException("11001006","摘要操作失败",e) ;
            }
        }else{
            try {
                sm3 = new SM3Digest() ;
                if(algPolicy.getParam()!=null){
                    SM3Param param = (SM3Param)algPolicy.getParam() ;
                    byte[] pubKey = param.getPubKey() ;
                    byte[] id = param.getId() ;
                    byte[] derPublickey = KeyPairUtil.getDerPublickey(pubKey) ;
                    ECCurve curve = ECNamedCurveTable.getByName("sm2p256v1").getCurve();
                    ECPoint pk = curve.decodePoint(derPublickey);
                    // Feeds id and the key's X and Y into sm3; the copy taken on the next line
                    // becomes the starting state for every digest.
                    Sm2Util.addId(this.sm3, pk.getXCoord().toBigInteger(),pk.getYCoord().toBigInteger(),id);
                    sm3Init = new SM3Digest(this.sm3) ;
                }
            } catch (Exception e) {
                throw new PkiException("11001006","摘要操作失败",e) ;
            }

        }
    }

    public byte[] doFinal(){
        if("SHA256".equals(policyType) ||  "SHA1".equals(policyType)){
            return md.digest();
        }else if("SM3".equals(policyType)){
            byte[] result = new byte[sm3.getDigestSize()] ;
            sm3.doFinal(result,0);
            if(sm3Init!=null){
                // doFinal resets SM3Digest to empty; restoring the saved copy puts the prelude
                // back for the next digest.
                sm3.reset(sm3Init);
            }
            return result ;
        }else{
            // Not reached, because the constructor rejects every other type.
            return null ;
        }
    }


    public byte[] hash(byte[] key){
        if("SHA256".equals(policyType) ||  "SHA1".equals(policyType)){
            // Any bytes passed earlier to update are included in this digest, as they are in the
            // SM3 branch.
            return md.digest(key);
        }else if("SM3".equals(policyType)){
            byte[] result = new byte[sm3.getDigestSize()] ;
            sm3.update(key,0,key.length);
            sm3.doFinal(result,0);
            if(sm3Init!=null){
                sm3.reset(sm3Init);
            }
            return result ;
        }else{
            return null ;
        }
    }

    public void update(byte[] buf){
        if("SHA256".equals(policyType) ||  "SHA1".equals(policyType)){
            md.update(buf,0,buf.length);
        }else if("SM3".equals(policyType)){
            sm3.update(buf,0,buf.length);
        }
    }


}
