/*
 * Decodes one PEM block held in a byte array into its binary content, mapping read failures to
 * PkiException code 11001099.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import org.bouncycastle.util.io.pem.PemReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FormatUtil {

    public static byte[] decodeFromPem(byte[] pem) throws PkiException {
        PemReader reader = null;
        try {
            reader = new PemReader(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(pem))));
            // Only the first PEM block is read; readPemObject returns null when none is found, and
            // the resulting NullPointerException is not an IOException, so it escapes this catch.
            return reader.readPemObject().getContent();
        } catch (IOException e) {
            throw new PkiException("11001099", "数据处理失败");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

    }
}
