/*
 * Signs a short text with SM2 and with RSA through Pkcs7Util, verifies both the attached and the
 * detached form, and parses the attached one. Each row of cases gives the key algorithm, the
 * signature name used to build the certificate, the AlgPolicy name (spelled with a capital W), and
 * the hash name that parseP7Structure should report. A verification against changed data must
 * return null rather than throw.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.structure.BjcaPkcs7Sign;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** PKCS#7 sign, verify and parse with certificates made with BouncyCastle. */
public class Pkcs7UtilTest {

    @Test
    public void signVerifyAndParseSm2AndRsa() throws Exception {
        GaiaProvider provider = GaiaTestSupport.provider();
        Pkcs7Util util = new Pkcs7Util(provider);
        byte[] data = "contract text".getBytes(StandardCharsets.UTF_8);
        String[][] cases = {{"SM2", "SM3withSM2", "SM3WithSM2", "SM3"}, {"RSA", "SHA256withRSA", "SHA256WithRSA", "SHA256"}};
        for (String[] c : cases) {
            BjcaKeyPair keys = GaiaTestSupport.keyPair(c[0]);
            byte[] cert = GaiaTestSupport.selfSigned(GaiaTestSupport.USER_DN, keys, c[1]);
            String certB64 = Base64.toBase64String(cert);

            // isP7detached true carries the content inside the PKCS#7, false leaves it out.
            byte[] withContent = util.pkcs7Sign(new AlgPolicy(c[2]), keys.getPrivateKey(), certB64, data, true);
            // With the content inside, verification takes null for the data and returns the signer
            // certificate bytes.
            assertArrayEquals(cert, util.verifyPkcs7Sign(withContent, null));
            byte[] without = util.pkcs7Sign(new AlgPolicy(c[2]), keys.getPrivateKey(), certB64, data, false);
            // The detached form needs the original data passed in, and returns the certificate
            // when the data matches.
            assertArrayEquals(cert, util.verifyPkcs7Sign(without, data));
            // Data differing by one letter ("test" for "text") gives null.
            assertNull(util.verifyPkcs7Sign(without, "contract test".getBytes(StandardCharsets.UTF_8)));

            // Parsing the attached form yields the hash name, the embedded data and the signer
            // certificate, each checked against what was signed.
            BjcaPkcs7Sign parsed = util.parseP7Structure(withContent);
            assertEquals(c[3], parsed.getHashAlg());
            assertArrayEquals(data, parsed.getOriData());
            assertArrayEquals(cert, parsed.getSignCert());
        }
    }
}
