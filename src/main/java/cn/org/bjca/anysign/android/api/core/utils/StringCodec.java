/*
 * Compresses a string with a zlib Deflater and returns the compressed bytes as single-line Base64,
 * or null for null input or on any failure.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class StringCodec {
    public static String deflateToBase64(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            // ASCII encoding replaces non-ASCII characters with '?', so such text does not
            // round-trip.
            byte[] input = raw.getBytes("ASCII");
            Deflater compresser = new Deflater();
            compresser.reset();
            compresser.setInput(input);
            compresser.finish();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Output is drained in 1 KB chunks until the deflater reports that the stream is
            // finished.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            // Flag 2 is Base64.NO_WRAP, so no line breaks are inserted.
            String out = new String(Base64.encode(bos.toByteArray(), 2));
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
