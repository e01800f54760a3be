/*
 * Signs and verifies a digest value e with SM2 on BouncyCastle's curve arithmetic. Callers run
 * initHashed, then updateHashed, then generateHashedSignature or verifyHashedSignature; the key,
 * the random source and e are shared state, and e stays set until the next update.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 signature (GM/T 0003) over a digest e that already holds the Z value: the hashed forms
 * the code asks of BouncyCastle's SM2Signer, which signs messages only. Signatures are
 * DER SEQUENCE { r INTEGER, s INTEGER }.
 */
public class SM2Signer {

    private ECKeyParameters key;
    private SecureRandom random;
    private BigInteger e;

    /**
     * Without ParametersWithRandom, verifying keeps the earlier random; the key must be private
     * for signing and public for verifying, or the later cast fails.
     */
    public void initHashed(boolean forSigning, CipherParameters param) {
        if (param instanceof ParametersWithRandom) {
            random = ((ParametersWithRandom) param).getRandom();
            param = ((ParametersWithRandom) param).getParameters();
        } else if (forSigning) {
            random = new SecureRandom();
        }
        key = (ECKeyParameters) param;
    }

    public void updateHashed(byte[] hash) {
        // Read as unsigned, so a first byte of 0xFF still gives a positive e.
        e = new BigInteger(1, hash);
    }

    public byte[] generateHashedSignature() throws java.io.IOException {
        ECDomainParameters domain = key.getParameters();
        BigInteger n = domain.getN();
        BigInteger d = ((ECPrivateKeyParameters) key).getD();
        BigInteger r;
        BigInteger s;
        do {
            BigInteger k;
            do {
                k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
                BigInteger x1 = domain.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
                r = e.add(x1).mod(n);
            } while (r.signum() == 0 || r.add(k).equals(n));
            // s = (1 + d)^-1 · (k − r·d) mod n; a zero s restarts the whole loop.
            s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
        } while (s.signum() == 0);
        return StandardDSAEncoding.INSTANCE.encode(n, r, s);
    }

    public boolean verifyHashedSignature(byte[] signature) {
        BigInteger n = key.getParameters().getN();
        try {
            BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, signature);
            // t = (r + s) mod n; the point s·G + t·Q must give x with (e + x) mod n equal to r.
            BigInteger t = rs[0].add(rs[1]).mod(n);
            if (rs[0].signum() == 0 || rs[1].signum() == 0 || t.signum() == 0) {
                return false;
            }
            ECPoint p = ECAlgorithms.sumOfTwoMultiplies(key.getParameters().getG(), rs[1],
                    ((ECPublicKeyParameters) key).getQ(), t).normalize();
            return !p.isInfinity() && e.add(p.getAffineXCoord().toBigInteger()).mod(n).equals(rs[0]);
        } catch (Exception ex) {
            return false;
        }
    }
}
