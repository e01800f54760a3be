/*
 * Carries out the local steps of two-party RSA and SM2 signing, plus OTP generation, OTP-based
 * unwrapping and SM4 and hash helpers, mostly by delegating to the shared provider. For RSA,
 * genRSAKeyPair hands out the private exponent minus a caller-supplied share. semSign pads a
 * digest with packDigestInfo then pkcs1EncodingForSign and raises it to one share, and
 * combileRSASign multiplies two partial results modulo n, since m^(d-first) times m^first is m^d.
 * For SM2, serverSemSign builds three values modulo the curve order from random nonces and a point
 * sum. The curve, its order and one SM4 CBC policy are fixed in the constructor and shared by
 * every call.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.GenKeyParam;
import cn.org.bjca.gaia.assemb.param.IVParam;
import org.bouncycastle.jcajce.provider.asymmetric.rsa.BCRSAPrivateCrtKey;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.NumberFormat;

public class CollaborateUtil {

    /**
     * Backend that does the hashing, ciphers, random numbers, EC point arithmetic and modular
     * exponentiation used below.
     */
    private final GaiaProvider provider;
    /**
     * Built once with a fixed IV and reused by sm4Encrypt and sm4Decrypt, so both directions agree
     * on the IV without passing it.
     */
    private final AlgPolicy SM4_CBC_PKCS5PADDING ;
    /**
     * Order n of sm2p256v1, the modulus for the SM2 share arithmetic and for the key inverse in
     * generateSM2PublicKeyPoint.
     */
    private final BigInteger curveOrder ;
    /**
     * Read only by pack2Point to decode encoded points.
     */
    private final ECCurve curve ;


    public CollaborateUtil(GaiaProvider provider) {
        this.provider = provider;

        IVParam ivParam = new IVParam() ;
        // Sixteen bytes, one SM4 block; the same IV applies to every message handled with this
        // policy.
        ivParam.setIv(new byte[]{
                (byte)0x0f,(byte)0x0e,(byte)0x0d,(byte)0x0c,(byte)0x0b,(byte)0x0a,(byte)0x09,(byte)0x08,
                (byte)0x07,(byte)0x06,(byte)0x05,(byte)0x04,(byte)0x03,(byte)0x02,(byte)0x01,(byte)0x00
        });
        this.SM4_CBC_PKCS5PADDING = new AlgPolicy("SM4/CBC/PKCS5Padding",ivParam) ;

        X9ECParameters x9ECParameters = ECNamedCurveTable.getByName("sm2p256v1");
        this.curveOrder = x9ECParameters.getN() ;
        this.curve = x9ECParameters.getCurve() ;
    }

    /**
     * BigInteger.toByteArray gives the minimal two's-complement form, so the output length varies
     * with the value and can carry a leading zero byte, e.g. a result of 0x80 comes back as {0x00,
     * 0x80}; callers that need a fixed width resize it, as combileRSASign does.
     */
    private byte[] bigIntegerModAdd(byte[] data1, byte[] data2, byte[] m){
        BigInteger b1 = ByteArrayUtil.byteArray2BigInteger(data1);
        BigInteger b2 = ByteArrayUtil.byteArray2BigInteger(data2);
        BigInteger mod = ByteArrayUtil.byteArray2BigInteger(m);

        return b1.add(b2).mod(mod).toByteArray();
    }
    private byte[] bigIntegerModMul(byte[] data1, byte[] data2, byte[] m){
        BigInteger b1 = ByteArrayUtil.byteArray2BigInteger(data1);
        BigInteger b2 = ByteArrayUtil.byteArray2BigInteger(data2);
        BigInteger mod = ByteArrayUtil.byteArray2BigInteger(m);

        return b1.multiply(b2).mod(mod).toByteArray();
    }
    private byte[] bigIntegerModSub(byte[] data1, byte[] data2, byte[] m){
        BigInteger b1 = ByteArrayUtil.byteArray2BigInteger(data1);
        BigInteger b2 = ByteArrayUtil.byteArray2BigInteger(data2);
        BigInteger mod = ByteArrayUtil.byteArray2BigInteger(m);

        // mod always yields a value in [0, m), so a smaller first operand wraps around: 3 - 5 mod
        // 7 gives 5.
        return b1.subtract(b2).mod(mod).toByteArray();
    }

    /**
     * Strips a block-type-2 pad that starts at the type byte, with no leading zero: skips bytes up
     * to the first 0 and returns what follows. E.g. {2, eight nonzero bytes, 0, 'A', 'B'}: the
     * scan stops at index 9, i becomes 10, and two bytes come back. Fewer than eight pad bytes
     * leaves i under 10 and throws; with no zero the scan ends at length, i passes it, and it
     * throws too.
     */
    public static byte[] unPKCS11Padding(byte[] paddingData) throws PkiException {

        int i = 0;
        if (paddingData[0] != 2) {
            throw new PkiException("unknown block type,must be 2");
        } else {
            for (i = 1; i != paddingData.length && paddingData[i] != 0; ++i) {
            }

            ++i;
            if (i > paddingData.length || i < 10) {
                throw new PkiException("no data in block");
            } else {
                byte[] result = new byte[paddingData.length - i];
                System.arraycopy(paddingData, i, result, 0, result.length);
                return result;
            }
        }
    }





    //======================================== business ====================================================== 计算公钥 G*d ；
    public byte[] calckG(byte[] d2) {
        return provider.SM2PointMul(null,d2);
    }

    //========================================client核算签名========================================================
    public byte[] clientSemSign(byte[] s1, byte[] s2, byte[] keyid, byte[] rid, byte[] ridPublicKey) throws PkiException {
        // The provider takes rid and ridPublicKey first, then s1, s2 and keyid, an order unlike
        // this method's parameters.
        return provider.SemServerSM2SignFinal(rid,ridPublicKey,
                s1,
                s2,
                keyid);
    }



    //combile RSA Sign
    public byte[] combileRSASign(byte[] s1, byte[] s2, BjcaKey rsaPublicKey) throws PkiException {
        // The cast throws ClassCastException if the converted key is not an RSA public key.
        RSAPublicKey rsaKey = (RSAPublicKey)KeyPairUtil.convertPublicKey(rsaPublicKey);
        BigInteger n = rsaKey.getModulus() ;

        byte[] mod = n.toByteArray() ;

        byte[] newData = bigIntegerModMul(s1, s2, mod) ;
        // Parsed as (bitLength + 7) >> 3 because + binds tighter than >>; a 2048-bit modulus gives
        // 256 bytes, so the product is sized to the modulus byte length whatever its value.
        byte[] result = ByteArrayUtil.bigInteger2ByteArray(ByteArrayUtil.byteArray2BigInteger(newData), n.bitLength()+7>>3);

        return result ;
    }

    /**
     *return =  (base ^ pow) mod m
     * */
    public byte[] decPart(byte[] data, byte[] pow, PublicKey publickey) throws PkiException {

        // The key type and a nonzero modulus are checked before the provider is called; unlike
        // combileRSASign, the provider's result is returned without resizing to the modulus
        // length.
        if(!(publickey instanceof RSAPublicKey)){
            throw new PkiException("PublicKey not instanceof RSAPublicKey") ;
        }

        RSAPublicKey rsaPublicKey = (RSAPublicKey)publickey ;

        BigInteger n = rsaPublicKey.getModulus() ;

        if(n.equals(BigInteger.ZERO)){
            throw new PkiException("modulus cannot be zero") ;
        }

        byte[] m = n.toByteArray() ;

        byte[] newData = provider.bigIntegerModExp(data,pow, m) ;

        return newData;

    }

    public byte[] decryptByOTP(byte[] otp, byte[] encrypedData,BjcaKey authorKey) throws PkiException {
        // Two layers come off in order: SM2 with authorKey first, then SM4 keyed from the OTP.
        encrypedData = provider.decrypt(new AlgPolicy("SM2"),authorKey,encrypedData) ;
        byte[] keyctl = sha1Hash(otp) ;

        // The SM4 key is the first 16 of the 20 SHA-1 bytes of the OTP.
        byte[] key = new byte[16];
        System.arraycopy(keyctl,0,key,0,16);

        encrypedData = sm4Decrypt(new BjcaKey("SM4",key),encrypedData);
        // The plaintext is a 20-byte SHA-1 of the payload followed by the payload; e.g. 52
        // decrypted bytes give a 32-byte payload. A hash mismatch throws "otp not match".
        byte[] hash = new byte[20];
        System.arraycopy(encrypedData,0,hash,0,20);

        byte[] data = new byte[encrypedData.length-20];
        System.arraycopy(encrypedData,20,data,0,data.length);


        if(!ByteArrayUtil.isEqual(hash,sha1Hash(data))){
            throw new PkiException("otp not match") ;
        }
        return data;
    }

    /**
     * This and the next two methods pass their arguments straight to the provider with no checks
     * here.
     */
    public byte[] directorAuthorizeOthers(byte[] si, byte[] rsaPrivateKey) {
        return provider.semV2Client2CalcDCS(si, rsaPrivateKey);
    }

    public byte[] genAuthorizedKey(byte[] firstKey, byte[] profile) {
        return provider.semV2ClientG3(firstKey, profile);
    }

    public byte[] genDirectorAuthorize(byte[] rsaPrivateKey, byte[] key) {
        return provider.semV2ClientG1(rsaPrivateKey, key);
    }

    //======================================== business ====================================================== 生成OTP ；
    public String genOTP(byte[] random16Bytes) throws PkiException {
        byte[] sha1 = sha1Hash(random16Bytes) ;

        // The offset is the low four bits of the last digest byte, 0 to 15, so reading offset to
        // offset+3 reaches at most index 18 of SHA-1's 20 bytes.
        int offset = sha1[sha1.length - 1] & 0xf ;

        // Compute the OTP

        int truncatedHash =(sha1[offset] & 0x7f) << 24 | (sha1[offset + 1] & 0xff) << 16 | (sha1[offset + 2] & 0xff) << 8 | (sha1[offset + 3] & 0xff);

        // The four bytes form a big-endian int whose top bit is masked off by 0x7f, so it is
        // non-negative and the remainder lies in 0..999999.
        int otp = truncatedHash % 1000000;

        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        // Pads to six digits without separators: an otp of 1234 prints as 001234.
        numberFormat.setMinimumIntegerDigits( 6 );
        numberFormat.setGroupingUsed( false );
        return numberFormat.format(otp) ;
    }

    /**
     * Returns {private-exponent share, encoded public key}. With first non-empty the share is d -
     * first, so a signature made with this share multiplied by one made with first gives m^d mod n
     * (see semSign and combileRSASign). The share is written as keySize >> 3 bytes, e.g. 256 for
     * 2048.
     */
    public byte[][] genRSAKeyPair(int keySize, byte[] first) throws PkiException {
        AlgPolicy algPolicy = new AlgPolicy("RSA",new GenKeyParam(false));
        BjcaKeyPair keypair = provider.genKeyPair(algPolicy,keySize);
        byte[] pubkey = keypair.getPublicKey().getKey() ;

        BCRSAPrivateCrtKey rsaPrivateKey = (BCRSAPrivateCrtKey) KeyPairUtil.convertPrivateKey(keypair.getPrivateKey());
        BigInteger privateKeyBig = rsaPrivateKey.getPrivateExponent() ;
        if(!ByteArrayUtil.isEmpty(first)){
            privateKeyBig = privateKeyBig.subtract(ByteArrayUtil.byteArray2BigInteger(first));
        }
        byte[] priKey = ByteArrayUtil.bigInteger2ByteArray(privateKeyBig,keySize>>3);

        return new byte[][]{priKey,pubkey} ;
    }
    //生成随机数
    public BigInteger genRandom(int bitLength ) {

        byte[] result = null ;
        // 32 asks the provider for its default range by passing null; any other value builds a
        // range array of bitLength bytes, each 127, and passes that instead.
        if(bitLength == 32){
            result = provider.generateRangeRandom(null);
        }else{
            byte[] range = new byte[bitLength] ;
            for(int i=0;i<bitLength;i++){
                range[i] = 127;
            }
            result = provider.generateRangeRandom(range);
        }


        return ByteArrayUtil.byteArray2BigInteger(result);
    }

    public byte[] genRandomPrivateKey() {
        return provider.semV2ClientG2();
    }

    public byte[] genServerKeyByDirector(byte[] secondKey, byte[] profile) {
        return  provider.semV2Server2CalcDSS(secondKey, profile);
    }

    public byte[] genServerKeyByOthers( byte[] secondKey, byte[] profile, byte[] r) {
        return provider.semV2ServerG4(secondKey, profile, r);
    }


    public byte[] generateSM2PublicKey2( byte[] polyKey, byte[] version3PrivateKey) {
        return provider.SemServerGenerateSM2Key(polyKey,version3PrivateKey);
    }
    /**
     * Multiplies by the inverse of the key modulo n, not by the key itself, passing null for the
     * point as calckG does.
     */
    public byte[] generateSM2PublicKeyPoint(byte[] version3PrivateKey) {
        byte[] EC2_N = this.curveOrder.toByteArray() ;

        return provider.SM2PointMul(null,provider.bigIntegerModInverse(version3PrivateKey,EC2_N)) ;
    }

    //======================================== business ====================================================== 字节转ecpoint
    public ECPoint pack2Point(byte[] data) {
        // BouncyCastle's decodePoint takes compressed or uncompressed encodings and throws
        // IllegalArgumentException for bytes that are not a valid point.
        return this.curve.decodePoint(data);
    }

    /**
     * Picks the branch by substring of the upper-cased name, testing SHA1 first; a null name
     * throws NullPointerException. A digest already of the wrapped length (35 or 51) is returned
     * unchanged, and any other length throws.
     */
    public  byte[] packDigestInfo(String digestAlg, byte[] doHash) throws PkiException {

        if(digestAlg.toUpperCase().contains("SHA1")){
            if(doHash.length  == 20){
                //  3021 300906052b0e 03021a05000414

                byte[] alg = new BigInteger("3021300906052b0e03021a05000414",16).toByteArray();
                // The 30-hex-digit prefix is 15 bytes, since its first byte is nonzero and below
                // 0x80 so toByteArray adds or drops none, giving 15 + 20 = 35 bytes.
                byte[] signData = new byte[alg.length + doHash.length];
                System.arraycopy(alg,0,signData,0,alg.length);
                System.arraycopy(doHash,0,signData,alg.length,doHash.length);
                return signData;
            }else if(doHash.length == 35){
                return doHash;
            }else{
                throw new PkiException("hash length error,length="+doHash.length);
            }
        } else if(digestAlg.toUpperCase().contains("SHA256")){
            //30 31 300d 06096086480165030402 01 05000420
            // 30 31 30 0d 06 09 6086480165030402 01 05 00 04 20
            if(doHash.length == 32){
                // 38 hex digits give 19 bytes, so 19 + 32 = 51, the length accepted as already
                // wrapped below.
                byte[] alg = new BigInteger("3031300d060960864801650304020105000420",16).toByteArray();
                byte[] signData = new byte[alg.length + doHash.length];
                System.arraycopy(alg,0,signData,0,alg.length);
                System.arraycopy(doHash,0,signData,alg.length,doHash.length);
                return signData;
            }else if(doHash.length == 51){
                return doHash;
            }else{
                throw new PkiException("hash length error,length="+doHash.length);
            }
        }else{
            throw new PkiException("11001099", "不支持的算法类型");
        }
    }

    /**
     * Builds 01 FF..FF 00 data in keySize = modulus bytes - 1, leaving out the leading zero byte,
     * which does not change the integer used in the exponentiation. E.g. a 2048-bit modulus gives
     * keySize 255; a 51-byte input puts FF at indices 1..202, the zero at 203 and the data at
     * 204..254.
     */
    public byte[] pkcs1EncodingForSign(byte[] data, int pubModulusBitLength) throws PkiException {
        int dataLen = data.length ;

        int keySize = ((pubModulusBitLength + 7) >>3)-1;//公钥有效字节长度

        if(dataLen >= keySize){
            throw new PkiException("input data to padding too long,keySize="+keySize+" , dataLen="+dataLen);
        }//公钥模数最大填充标准块长度
        byte[] EB = new byte[keySize];
        EB[0] = 1 ;
        for(int i=1;i != keySize - dataLen -1 ;i++){
            // -1 is the byte 0xFF.
            EB[i] = -1 ;
        }

        EB[keySize - dataLen -1] = 0 ;
        System.arraycopy(data,0,EB,keySize - dataLen,data.length);

        return EB ;
    }


//==================================================== 数据类型转换 ====================================================

    public PublicKey point2PublicKey(ECPoint point) {
        // Affine coordinates need a normalized point, which decodePoint in pack2Point returns.
        BigInteger x = point.getAffineXCoord().toBigInteger();
        BigInteger y = point.getAffineYCoord().toBigInteger();
        return KeyPairUtil.getPublickeyFromXY(x, y);
    }

    /**
     * The RSA branch wraps the hash, pads it to the modulus width, raises it to signData as
     * exponent (one private-exponent share) modulo n, and sizes the result like combileRSASign.
     * RSA is tested before SM2, and a null name fails both tests and reaches the
     * unsupported-algorithm throw.
     */
    public byte[] semSign(String digestAlg, byte[] signData, BjcaKey publicKey, byte[] signHashData) throws PkiException {

        if(digestAlg != null && digestAlg.toUpperCase().contains("RSA")){

            byte[] value = packDigestInfo(digestAlg,signHashData) ;
            RSAPublicKey rsaPublicKey = (RSAPublicKey)KeyPairUtil.convertPublicKey(publicKey);
            BigInteger n = rsaPublicKey.getModulus() ;

            byte[] newValue = pkcs1EncodingForSign(value,n.bitLength()) ;

            byte[] doSign = provider.bigIntegerModExp(newValue,signData,n.toByteArray());

            return ByteArrayUtil.bigInteger2ByteArray(ByteArrayUtil.byteArray2BigInteger(doSign), n.bitLength()+7>>3);
        }else if(digestAlg != null && digestAlg.toUpperCase().contains("SM2")){
            return new byte[]{};
        }else{
            throw new PkiException("11001099","不支持的算法类型:"+digestAlg) ;
        }
    }


    /**
     * With fresh randoms r1 and r21, the point sum is rG times r1 plus the provider's null-point
     * multiple of r21. Then s1 = (sum.x + hash) mod n, s2 = signkey·r1 mod n, and s3 = signkey·(s1
     * + r21) mod n.
     */
    public byte[][] serverSemSign(byte[] rGBytes, byte[] signkey, byte[] hash) {
        byte[] r1 = provider.generateRangeRandom(null);
        byte[] r21 = provider.generateRangeRandom(null);
        byte[] rG1 = provider.SM2PointMul(rGBytes,r1);
        byte[] r2G = provider.SM2PointMul(null,r21);
        byte[] r1r2G = provider.SM2PointAdd(rG1,r2G);
        BigInteger r2G_X = pack2Point(r1r2G).getAffineXCoord().toBigInteger();
        byte[] s1 = bigIntegerModAdd(r2G_X.toByteArray(),hash,curveOrder.toByteArray()) ;
        byte[] s2 = bigIntegerModMul(signkey,r1,curveOrder.toByteArray()) ;
        // s1 + r21 is left unreduced; taking mod n after the product gives the same residue.
        byte[] s3 = bigIntegerModMul(signkey,ByteArrayUtil.byteArray2BigInteger(s1).add(ByteArrayUtil.byteArray2BigInteger(r21)).toByteArray(),curveOrder.toByteArray()) ;
        return new byte[][]{s1,s2,s3} ;
    }

    public byte[] sha1Hash(byte[] data) throws PkiException {
        return provider.hash(new AlgPolicy("SHA1"),data);
    }

    public byte[] sha256Hash(byte[] data) throws PkiException {
        return provider.hash(new AlgPolicy("SHA256"),data);
    }
    public byte[] sign(BjcaKey privateKey, byte[] hash) throws PkiException {

        return provider.signHashedData(new AlgPolicy("SM3WithSM2"),hash,privateKey) ;
    }

    public byte[] sm4Decrypt(BjcaKey secretKey, byte[] data) throws PkiException {
        return provider.decrypt(SM4_CBC_PKCS5PADDING,secretKey,data);
    }

    public byte[] sm4Encrypt(BjcaKey secretKey, byte[] data) throws PkiException {
        return provider.encrypt(SM4_CBC_PKCS5PADDING,secretKey,data);
    }

}
