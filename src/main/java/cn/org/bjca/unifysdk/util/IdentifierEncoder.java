package cn.org.bjca.unifysdk.util;

import java.nio.charset.StandardCharsets;

/**
 * Encodes an application identifier as upper-case hex of its UTF-8 bytes, for the licence's
 * device binding.
 */
public class IdentifierEncoder {

    public static String encode(String identifier) {
        StringBuilder sb = new StringBuilder();
        for (byte b : identifier.getBytes(StandardCharsets.UTF_8)) {
            // Two hex digits per byte, unsigned: "a1" gives 6131, and byte 0xE4 prints E4, not
            // FFFFFFE4.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
