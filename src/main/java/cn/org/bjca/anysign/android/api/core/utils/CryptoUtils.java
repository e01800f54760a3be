/*
 * Triple DES encryption and decryption in ECB mode with PKCS5 padding, keyed by any non-empty byte
 * array. Both directions first stretch the key to 24 bytes through padKey, so decrypt3Des must
 * receive the same key bytes as encrypt3Des. Either method returns null instead of throwing when
 * anything fails.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptoUtils {
    // Repeats the key until it fills keyLen bytes; longer keys are returned unchanged
    private static byte[] padKey(byte[] key, int keyLen) {
        // A null or empty key yields null, which makes DESedeKeySpec throw and the caller return
        // null.
        byte[] padKey = null;
        if (key != null && key.length != 0) {
            if (key.length < keyLen) {
                padKey = new byte[keyLen];
                // Example: a 10-byte key with keyLen 24 takes two whole copies to fill 20 bytes,
                // then the first 4 key bytes fill the rest.
                int iter = keyLen / key.length;
                int curPos = 0;
                for (int i = 0; i < iter; i++) {
                    System.arraycopy(key, 0, padKey, curPos, key.length);
                    curPos += key.length;
                }
                if (keyLen % key.length != 0) {
                    System.arraycopy(key, 0, padKey, curPos, keyLen % key.length);
                }
            } else {
                padKey = key;
            }
        }
        return padKey;
    }

    public static byte[] encrypt3Des(byte[] input, byte[] key) {
        try {
            byte[] desKey = padKey(key, 24);
            // DESedeKeySpec reads only the first 24 bytes, so bytes beyond 24 in a longer key have
            // no effect.
            DESedeKeySpec dks = new DESedeKeySpec(desKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. The output is a multiple of 8 bytes and always
            // carries at least one padding byte.
            cipher.init(1, securekey);
            byte[] data = input;
            byte[] encryptedData = cipher.doFinal(data);
            return encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt3Des(byte[] encrypted, byte[] key) {
        try {
            byte[] desKey = padKey(key, 24);
            DESedeKeySpec dks = new DESedeKeySpec(desKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key or corrupted input usually fails the
            // padding check, and the method then returns null.
            cipher.init(2, securekey);
            byte[] data = encrypted;
            byte[] decryptedData = cipher.doFinal(data);
            return decryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
