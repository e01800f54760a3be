/*
 * For SM2 and for RSA, builds a time-stamp request over the data's hash, lets a self-signed TSA
 * key answer it, and checks the parsed hash name and the return codes of verifyTs. verifyTs must
 * give 1 for the right data and TSA certificate, -2 for changed data, and -1 for a certificate
 * that has the same subject but another key.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Time-stamp request (TsReqGenerator for SM3), response (TsGenerator), verification. */
public class TimeStampUtilTest {

    @Test
    public void requestResponseVerifyForSm2AndRsa() throws Exception {
        TimeStampUtil util = new TimeStampUtil(GaiaTestSupport.provider());
        byte[] tbs = "document to stamp".getBytes(StandardCharsets.UTF_8);
        byte[] other = "document to stamP".getBytes(StandardCharsets.UTF_8);
        String[][] cases = {{"SM2", "SM3withSM2", "SM3WithSM2", "SM3"}, {"RSA", "SHA256withRSA", "SHA256WithRSA", "SHA256"}};
        for (String[] c : cases) {
            BjcaKeyPair tsa = GaiaTestSupport.keyPair(c[0]);
            String tsaCert = Base64.toBase64String(GaiaTestSupport.selfSigned("CN=Test TSA", tsa, c[1]));
            // It has the same subject name but a different key pair, so only the signature check
            // can tell it apart from the real TSA certificate.
            String strangerCert = Base64.toBase64String(
                    GaiaTestSupport.selfSigned("CN=Test TSA", GaiaTestSupport.keyPair(c[0]), c[1]));

            // The request takes the bare hash name c[3] and the response takes the signature name
            // c[2]; the token must then report the request's hash name.
            byte[] request = util.createTsReq(new AlgPolicy(c[3]), tbs, true);
            byte[] token = util.createTsResp(new AlgPolicy(c[2]), tsa.getPrivateKey(), request, tsaCert);
            assertEquals(c[3], util.parseTsStructure(token).getHashAlg());
            assertEquals(1, util.verifyTs(tbs, token, tsaCert));
            // other differs from tbs only in the case of its last letter, which is enough to give
            // -2.
            assertEquals(-2, util.verifyTs(other, token, tsaCert));
            assertEquals(-1, util.verifyTs(tbs, token, strangerCert));
        }
    }
}
