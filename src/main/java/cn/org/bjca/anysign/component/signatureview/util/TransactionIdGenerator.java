/*
 * Makes a transaction id from a random UUID with its hyphens removed, giving 32 hex characters.
 */
package cn.org.bjca.anysign.component.signatureview.util;

import java.util.UUID;

/**
 * Transaction ids of recognition requests.
 */
public class TransactionIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
