/*
 * Turns raw bytes into the Base64, hex and decimal strings that the upload datagram carries.
 * Digests are computed through one BouncyCastle provider instance. A random session key encrypts
 * the data, and the key itself is encrypted to the public key of a Base64 X.509 certificate.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

/**
 * Hashes, keys and checksums of the upload datagram.
 */
public class ByteEncodeUtil {

	public static class HashUtils {

		/**
		 * Passed to each getInstance call directly, so SM3 and SM2 resolve without registering the
		 * provider with Security.
		 */
		private static final BouncyCastleProvider BC = new BouncyCastleProvider();

		/**
		 * Checked algorithm or provider errors become IllegalStateException, and NO_WRAP keeps the
		 * Base64 output on one line.
		 */
		private static String hashBase64(String alg, byte[] data) {
			try {
				return Base64.encodeToString(MessageDigest.getInstance(alg, BC).digest(data), Base64.NO_WRAP);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/** SM3 of the data, Base64 (the default Hashalg of CertOID). */
		public static String hash(byte[] data) {
			return hashBase64("SM3", data);
		}

		/**
		 * Gives the same SM3 Base64 string as hash().
		 */
		public static String encode(byte[] data) {
			return hash(data);
		}

		/** SHA-256 of the data, Base64. */
		public static String digest(byte[] data) {
			return hashBase64("SHA-256", data);
		}

		/**
		 * SHA-1 digest in Base64, while sm2HashBase64 below is SM3, the same as hash().
		 */
		public static String rsaHashBase64(byte[] data) {
			return hashBase64("SHA-1", data);
		}

		public static String sm2HashBase64(byte[] data) {
			return hashBase64("SM3", data);
		}

		/**
		 * Uses a fresh SecureRandom on each call; a length of 0 gives an empty array and a
		 * negative length throws NegativeArraySizeException.
		 */
		public static byte[] randomBytes(int length) {
			byte[] bytes = new byte[length];
			new SecureRandom().nextBytes(bytes);
			return bytes;
		}

		/** 3DES (ECB, PKCS5) with the session key. */
		public static byte[] encrypt(byte[] data, byte[] key) {
			return CryptoUtils.encrypt3Des(data, key);
		}

		private static X509Certificate certificate(String certBase64) throws Exception {
			// Base64.DEFAULT decoding accepts line breaks inside the certificate text.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(Base64.decode(certBase64, Base64.DEFAULT)));
		}

		/** The session key encrypted to the certificate's public key (RSA PKCS#1 or SM2), Base64. */
		public static String encryptKey(String certBase64, byte[] key) throws Exception {
			PublicKey publicKey = certificate(certBase64).getPublicKey();
			// Any public-key algorithm other than RSA is treated as SM2.
			Cipher cipher = Cipher.getInstance("RSA".equals(publicKey.getAlgorithm()) ? "RSA/ECB/PKCS1Padding" : "SM2", BC);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
		}

		/** Serial number of the certificate, hex. */
		public static String getCertSN(String certBase64) throws Exception {
			// Lower-case hex without leading zeros, so serial 255 gives ff.
			return certificate(certBase64).getSerialNumber().toString(16);
		}

		public static String crc32(byte[] data) {
			CRC32 crc = new CRC32();
			crc.update(data);
			// The unsigned CRC in decimal, from 0 to 4294967295; empty data gives 0.
			return Long.toString(crc.getValue());
		}
	}
}
