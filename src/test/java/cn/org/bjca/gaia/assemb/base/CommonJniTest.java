/*
 * Checks how the native-backed code fails on a machine without libSCFJni. Constructing CommonJni
 * and initialising SANSEC_CARD both raise PkiException with code 11000001. Opening SANSEC_CARD
 * afterwards raises 11000002. The calls run in this order on the one Gaia instance, so the open
 * comes after the failed init.
 */
package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.security.Gaia;
import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Without the native libSCFJni, CommonJni and the providers built on it fail with PkiException. */
public class CommonJniTest {

    @Test
    public void nativeProvidersFailWithoutLibScfJni() throws Exception {
        try {
            new CommonJni("BJCASO");
            fail("no libSCFJni on this machine");
        } catch (PkiException expected) {
            assertTrue(expected.toString().contains("[11000001]"));
        }
        Gaia gaia = Gaia.getInstance();
        try {
            gaia.initProvider("SANSEC_CARD");
            fail();
        } catch (PkiException expected) {
            assertTrue(expected.toString().contains("[11000001] 初始化加密设备失败 SANSEC_CARD"));
        }
        try {
            gaia.openProvider("SANSEC_CARD");
            fail();
        } catch (PkiException expected) {
            assertTrue(expected.toString().contains("[11000002]"));
        }
    }
}
