/*
 * Writes an RSA key and a self-signed certificate into a PFX with separate key and certificate
 * passwords, then reads each back, and expects a wrong certificate password to raise PkiException.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.GaiaTestSupport;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** PFX: Pkcs12Util writes an RSA key and certificate and reads them back with the passwords. */
public class Pkcs12UtilTest {

    @Test
    public void pfxRoundTripAndWrongPassword() throws Exception {
        BjcaKeyPair rsa = GaiaTestSupport.keyPair("RSA");
        String cert = Base64.toBase64String(GaiaTestSupport.selfSigned(GaiaTestSupport.USER_DN, rsa, "SHA256withRSA"));
        Pkcs12Util util = new Pkcs12Util();
        // After the key come the key password and then the certificate password; exportP12Key
        // takes them in the opposite order, certificate password first.
        byte[] pfx = util.p12Generator("user", rsa.getPrivateKey(), "keyPwd", "certPwd", cert);
        // The certificate comes back as the same Base64 string, so a string comparison is enough.
        assertEquals(cert, util.exportP12Certificate(pfx, "certPwd"));
        // The raw key bytes are compared, so the test does not depend on the key objects being
        // equal.
        assertArrayEquals(rsa.getPrivateKey().getKey(), util.exportP12Key(pfx, "certPwd", "keyPwd").getKey());
        try {
            // Only the password differs from the successful call above, so the failure can come
            // only from it.
            util.exportP12Certificate(pfx, "wrong");
            fail("wrong password");
        } catch (PkiException expected) {
            // the code's own error path
        }
    }
}
