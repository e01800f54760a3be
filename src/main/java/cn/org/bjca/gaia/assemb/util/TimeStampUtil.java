/*
 * Builds time-stamp requests and responses and verifies time-stamp tokens, sending all hashing,
 * signing and signature checks through one shared GaiaProvider. createTsReq hashes the data and
 * hands the digest to createTsReqByHash, which picks an OID and encodes the request. createTsResp
 * parses a request, builds the token info, hashes and signs the signed attributes and encodes the
 * result; createTsRespCMS wraps that in a TimeStampResp. verifyTs and verifyTsByHash check the
 * message digest, the signature and the signing time against the certificate's validity, returning
 * a numeric code; the CMS variants first pull the token out of a full response.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.generator.TsGenerator;
import cn.org.bjca.gaia.assemb.generator.TsReqGenerator;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.structure.BjcaTimeStamp;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import lombok.SneakyThrows;

import java.math.BigInteger;
import java.util.Date;

public class TimeStampUtil {

    /**
     * Set once in the constructor; every hash, sign and verify step in this class uses it, so its
     * algorithm support decides what the methods can handle.
     */
    private GaiaProvider provider;

    public TimeStampUtil(GaiaProvider provider) {
        this.provider = provider;
    }

    /**
     * The name check runs before hashing so an unsupported algorithm fails without hashing the
     * data; names must match exactly, so "sha256" is rejected.
     */
    public byte[] createTsReq(AlgPolicy policy, byte[] tbs, boolean bCertReq) throws PkiException {
        String hashAlg = policy.getPolicyType();
        if (!hashAlg.equals("SHA1") && !hashAlg.equals("SHA256") && !hashAlg.equals("SM3")) {
            throw new PkiException("11014001", "产生时间戳请求失败不支持的算法类型 " + hashAlg);
        }
        byte[] hashValue = provider.hash(policy, tbs);
        return createTsReqByHash(policy, hashValue, bCertReq);
    }
    
    /**
     * hashValue is taken as an already computed digest of the policy's algorithm; its length is
     * not checked here.
     */
    public byte[] createTsReqByHash(AlgPolicy policy, byte[] hashValue, boolean bCertReq) throws PkiException {
        String hashAlg = policy.getPolicyType();
        if (!hashAlg.equals("SHA1") && !hashAlg.equals("SHA256") && !hashAlg.equals("SM3")) {
            throw new PkiException("11014001", "产生时间戳请求失败不支持的算法类型 " + hashAlg);
        }
        // 构建时间戳请求
        ASN1ObjectIdentifier hashOid = null;
        // The earlier check guarantees one of these branches matches, so hashOid is never left
        // null.
        if (hashAlg.equals("SHA1")) {
            hashOid = TSPAlgorithms.SHA1;
        } else if (hashAlg.equals("SHA256")) {
            hashOid = TSPAlgorithms.SHA256;
        } else if (hashAlg.equals("SM3")) {
            hashOid = TSPAlgorithms.SM3;
        }
        // 产生时间戳请求
        if (hashAlg.equals("SM3")) {
            // SM3 requests go through TsReqGenerator, which is passed no nonce here, while the SHA
            // branches build a BouncyCastle request with a nonce.
            TsReqGenerator tspReq = new TsReqGenerator();
            try {
                return tspReq.generate(hashOid, hashValue, bCertReq);
            } catch (Exception e) {
                throw new PkiException("11014001", "产生时间戳请求失败 " + hashAlg, e);
            }
        } else {
            TimeStampRequestGenerator tspReq = new TimeStampRequestGenerator();
            // 设置服务端是否返回携带证书
            tspReq.setCertReq(bCertReq);
            // The nonce is the current time in milliseconds, so two requests built in the same
            // millisecond carry the same nonce.
            BigInteger nonce = BigInteger.valueOf(System.currentTimeMillis());
            TimeStampRequest request;
            try {
                request = tspReq.generate(hashOid, hashValue, nonce);
                return request.getEncoded();
            } catch (Exception e) {
                throw new PkiException("11014001", "产生时间戳请求失败 " + hashAlg, e);
            }
        }
    }

    public byte[] createTsResp(AlgPolicy policy, BjcaKey prikey, byte[] tsReqData, String signCertB64) throws PkiException {
        // Stamps the response with the current time; use the overload below to fix the time.
        Date signTime = new Date();
        return createTsResp(policy, prikey, tsReqData, signCertB64, signTime);
    }

    public byte[] createTsResp(AlgPolicy policy, BjcaKey prikey, byte[] tsReqData, String signCertB64, Date signTime) throws PkiException {
        String signType = policy.getPolicyType();
        // Only these three signing policy names are accepted; hash-only names such as "SM3" are
        // rejected here.
        if (!(signType.equals("SM3WithSM2") || signType.equals("SHA256WithRSA") || signType.equals("SHA1WithRSA"))) {
            throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 不支持的算法类型 " + signType);
        }
        try {
            TimeStampRequest request = null;
            // SM3WithSM2 requests are first converted into a standard BouncyCastle request; the
            // other policies expect a request that BouncyCastle can parse directly.
            if(signType.equals("SM3WithSM2")) {
                TsReqGenerator tspReqGenerator = new TsReqGenerator();
                request = tspReqGenerator.convertReqToStandardReq(tsReqData);
            } else {
                request = new TimeStampRequest(tsReqData);
            }
            // ========== 签名 ==========
            // 获取签名信息
            String reqDigestAlg = AlgConstant.convertOidToAlgName(request.getMessageImprintAlgOID());
            // The request's imprint algorithm must equal the hash implied by the signing policy: a
            // SHA256 request with SHA256WithRSA passes, a SHA1 request with SHA256WithRSA throws.
            // That exception is caught below and rethrown wrapped as its cause.
            String signDigestAlg = AlgConstant.convertSignAlgToHashAlg(signType);
            if(!reqDigestAlg.equals(signDigestAlg)) {
                throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 请求中摘要算法与策略中传入摘要算法不一致，policy hashAlg =" +signDigestAlg + ", req hashAlg = " + reqDigestAlg);
            }
            // 获取签名证书
            byte[] signCert = Base64.decode(signCertB64);
            // The chain holds only the signer certificate decoded from Base64.
            Certificate[] chain = new Certificate[] {Certificate.getInstance(ASN1Util.checkAndGetASN1Object(signCert))};
            
            // 创建时间戳信息
            TsGenerator rsp = new TsGenerator(request, chain, signTime);
            // 时间戳信息原值
            byte[] tstInfo = rsp.getTimeStampInfo();
            String signAlg = policy.getPolicyType();
            // Recomputes the same hash name as signDigestAlg; the policy built from it is reused
            // for both digests below.
            String reqAlg = AlgConstant.convertSignAlgToHashAlg(signAlg);
            AlgPolicy sanjiPolicy = new AlgPolicy(reqAlg);
            // The token info is hashed before any SM3 parameter is set, so for SM3 this is a plain
            // digest; moving setParam above this line would change it.
            byte[] tstInfoHash = provider.hash(sanjiPolicy, tstInfo);

            AlgPolicy signCertHashPolicy = new AlgPolicy("SHA1");
            // The signer certificate digest is always SHA1, whatever the signing policy.
            byte[] signCertHash = provider.hash(signCertHashPolicy, signCert); // 固定用SHA1
            byte[] tsSignatureData = rsp.assembAttr(tstInfoHash, signCertHash);
            // For SM3 the signed-attributes digest is bound to the signer's public key through
            // SM3Param; verifyTs and verifyTsByHash do the same, so both sides must agree.
            if (reqAlg.equals("SM3")) {
                BjcaCert cert = new BjcaCert(signCert);
                sanjiPolicy.setParam(new SM3Param(cert.getPublicKeyData()));
            }
            byte[] tbsMsgHash = provider.hash(sanjiPolicy, tsSignatureData);
            // The private key signs the precomputed digest, not the raw attributes.
            byte[] signData = provider.signHashedData(policy, tbsMsgHash, prikey);

            // The encoded result is a ContentInfo, which createTsRespCMS parses back as a
            // sequence.
            return rsp.getEncoded(signData);
        } catch(Exception e) {
            throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 " + signType, e);
        }
    }

    public byte[] createTsRespCMS(AlgPolicy policy, BjcaKey priKey, byte[] tsReqData, String signCertB64) throws PkiException {
        // Uses the current time as the signing time.
        Date signTime = new Date();
        return createTsRespCMS(policy, priKey, tsReqData, signCertB64, signTime);
    }

    public byte[] createTsRespCMS(AlgPolicy policy, BjcaKey priKey, byte[] tsReqData, String signCertB64, Date signTime) throws PkiException {
        try {
            byte[] tsResp = createTsResp(policy, priKey, tsReqData, signCertB64, signTime);
            // The status is always granted; failures come out as exceptions, never as a rejection
            // response.
            PKIStatusInfo status = new PKIStatusInfo(PKIStatus.granted);
            TimeStampResp tspResp = new TimeStampResp(status, ContentInfo.getInstance(ASN1Sequence.getInstance(tsResp)));
            return tspResp.getEncoded("DER");
        } catch (PkiException pe) {
            // Rethrown as is so the error code and message from createTsResp are kept; other parse
            // or encoding errors get code 11014002.
            throw pe;
        } catch (Exception e) {
            throw new PkiException("11014002", "根据时间戳请求产生时间戳失败 " + policy.getPolicyType(), e);
        }
    }

    public BjcaTimeStamp parseTsStructure(byte[] timeStamp) throws PkiException {
        return new BjcaTimeStamp(timeStamp);
    }

    /**
     * 
     * <pre>
     * Description:
     * 验证时间戳(CMS)
     * </pre>
     *
     * @param msg                tbs数据
     * @param timeStampResp        时间戳响应数据
     * @return                    验证结果        1--时间戳验证成功
     *                                        -1--时间戳验证失败，验证时间戳token电子签名失败
     *                                        -2--时间戳验证失败，验证时间戳token原值摘要失败
     *                                        -3--时间戳验证失败，签名时间早于签名证书开始时间
     *                                        -4--时间戳验证失败，签名时间晚于签名证书终止时间
     * @throws PkiException
     */
    @SneakyThrows
    public int verifyCMSTs(byte[] msg, byte[] timeStampResp, String signCertB64) {
        // The token is taken out of the full response and re-encoded as DER before verifyTs parses
        // it; @SneakyThrows lets PkiException escape without a throws clause.
        try {
            TimeStampResp tsResp = TimeStampResp.getInstance(timeStampResp);
            byte[] timeStampToken = tsResp.getTimeStampToken().getEncoded("DER");
            return verifyTs(msg, timeStampToken, signCertB64);
        } catch (PkiException pe) {
            throw pe;
        } catch (Exception e) {
            throw new PkiException("11014004", "验证时间戳失败", e);
        }
    }

    @SneakyThrows
    public int verifyCMSTsByHash(byte[] hash, byte[] timeStampResp, String signCertB64) {
        // Same as verifyCMSTs, but the caller passes a digest that verifyTsByHash compares
        // directly.
        try {
            TimeStampResp tsResp = TimeStampResp.getInstance(timeStampResp);
            byte[] timeStampToken = tsResp.getTimeStampToken().getEncoded("DER");
            return verifyTsByHash(hash, timeStampToken, signCertB64);
        } catch (PkiException pe) {
            throw pe;
        } catch (Exception e) {
            throw new PkiException("11014004", "验证时间戳失败", e);
        }
    }

    /**
     * 
     * <pre>
     * Description:
     * 验证时间戳
     * </pre>
     *
     * @param tbSinged                tbs数据
     * @param timeStampToken        时间戳token数据
     * @return                    验证结果        1--时间戳验证成功
     *                                        -1--时间戳验证失败，验证时间戳token电子签名失败
     *                                        -2--时间戳验证失败，验证时间戳token原值摘要失败
     *                                        -3--时间戳验证失败，签名时间早于签名证书开始时间
     *                                        -4--时间戳验证失败，签名时间晚于签名证书终止时间
     * @throws PkiException
     */
    public int verifyTs(byte[] tbSinged, byte[] timeStampToken, String signCertB64) throws PkiException {
        BjcaTimeStamp ts = parseTsStructure(timeStampToken);
        byte[] signCert;
        // A supplied certificate takes precedence over one embedded in the token; with neither
        // present, verification throws instead of returning a code.
        if (signCertB64 != null) {
            signCert = Base64.decode(signCertB64);
        } else {
            signCert = ts.getSignCert();
            if (signCert == null) {
                throw new PkiException("11014004", "验证时间戳失败, verify timeStamp fail, need a signCert!");
            }
        }
        // The signed attribute bytes are what the signature covers; they are hashed below before
        // the signature check.
        byte[] signature = ts.getAttribute();
        // 真实构造的消息体（未做摘要）
        byte[] signContent = signature;
        byte[] signValue = ts.getSignValue();
        byte[] timeStampHash = ts.getHashFromTst();
        // The token's own hash algorithm drives both the message digest and, through
        // convertHashAlgToSignAlg, the signature algorithm.
        String hashAlg = ts.getHashAlg();
        // 获取政策信息
        AlgPolicy detachhashPolicy = new AlgPolicy(hashAlg);
        // 验证原值摘要
        byte[] tbsSignedHash = provider.hash(detachhashPolicy, tbSinged);
        if (Arrays.areEqual(tbsSignedHash, timeStampHash)) {
            BjcaCert cert = new BjcaCert(signCert);
            // Mirrors createTsResp: for SM3 the attribute digest includes the signer's public key.
            if (hashAlg.equals("SM3")) {
                BjcaCert sm2Cert = cert;
                detachhashPolicy.setParam(new SM3Param(sm2Cert.getPublicKeyData()));
            }
            // 验证签名
            byte[] tbsSignContentHash = provider.hash(detachhashPolicy, signContent);
            String signType = AlgConstant.convertHashAlgToSignAlg(hashAlg);
            AlgPolicy policy = new AlgPolicy(signType);
            // The signature is checked before the time, so a bad signature reports -1 even when
            // the time is also out of range.
            if (!provider.verifySignHashedData(policy, tbsSignContentHash, signValue, cert.getPublicKey())) {
                return -1;
            }
            // 验证时间的有效性
            Date signTime = ts.getSignTime();
            Date notBefore = cert.getNotBefore();
            Date notAfter = cert.getNotAfter();
            // before and after are strict, so a signing time exactly equal to notBefore or
            // notAfter still returns 1.
            if (signTime.before(notBefore)) {
                return -3;
            }
            if (signTime.after(notAfter)) {
                return -4;
            }
            return 1;
        } else {
            return -2;
        }
    }
    
    /**
     * tbSinged must already be a digest made with the token's hash algorithm; it is compared as
     * is, without hashing.
     */
    public int verifyTsByHash(byte[] tbSinged, byte[] timeStampToken, String signCertB64) throws PkiException {
        BjcaTimeStamp ts = parseTsStructure(timeStampToken);
        byte[] signCert;
        if (signCertB64 != null) {
            signCert = Base64.decode(signCertB64);
        } else {
            signCert = ts.getSignCert();
            if (signCert == null) {
                throw new PkiException("11014004", "验证时间戳失败, verify timeStamp fail, need a signCert!");
            }
        }
        byte[] signature = ts.getAttribute();
        // 真实构造的消息体（未做摘要）
        byte[] signContent = signature;
        byte[] signValue = ts.getSignValue();
        byte[] timeStampHash = ts.getHashFromTst();
        String hashAlg = ts.getHashAlg();
        // 获取政策信息
        AlgPolicy detachhashPolicy = new AlgPolicy(hashAlg);
        // 验证原值摘要（传入的已是摘要值）
        if (Arrays.areEqual(tbSinged, timeStampHash)) {
            BjcaCert cert = new BjcaCert(signCert);
            if (hashAlg.equals("SM3")) {
                BjcaCert sm2Cert = cert;
                detachhashPolicy.setParam(new SM3Param(sm2Cert.getPublicKeyData()));
            }
            // 验证签名
            byte[] tbsSignContentHash = provider.hash(detachhashPolicy, signContent);
            String signType = AlgConstant.convertHashAlgToSignAlg(hashAlg);
            AlgPolicy policy = new AlgPolicy(signType);
            // Signature and time checks match verifyTs, giving the same -1, -3, -4 and 1 codes.
            if (!provider.verifySignHashedData(policy, tbsSignContentHash, signValue, cert.getPublicKey())) {
                return -1;
            }
            // 验证时间的有效性
            Date signTime = ts.getSignTime();
            Date notBefore = cert.getNotBefore();
            Date notAfter = cert.getNotAfter();
            if (signTime.before(notBefore)) {
                return -3;
            }
            if (signTime.after(notAfter)) {
                return -4;
            }
            return 1;
        } else {
            return -2;
        }
    }
}
