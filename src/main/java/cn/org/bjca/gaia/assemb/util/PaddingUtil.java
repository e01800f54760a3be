/*
 * Adds and strips padding on byte arrays: PKCS#7 (and PKCS#5 as PKCS#7 with 8-byte blocks), ISO
 * 7816-style 0x80 marker padding on 16-byte blocks, and PKCS#1 v1.5 blocks that wrap a DER
 * DigestInfo. The methods are stateless statics, and the PKCS#7 pair delegates the byte work to
 * Bouncy Castle's PKCS7Padding. The static block registers BJCAJEProvider with the JCA when the
 * class loads, before any digest lookup runs.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import cn.org.bjca.gaia.jce.provider.BJCAJEProvider;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;

/**
 * 分组填充类
 */
public class PaddingUtil {

	static {
		// addProvider returns -1 without changes if a provider of the same name is already
		// installed.
		Security.addProvider(new BJCAJEProvider());
	}

	/**
	 * ISO7816填充解码，此处填充方式为BC Extension方式补位
	 */
	public static byte[] decodeISO7816Padding(byte[] bytes) {
		// Scans from the end for the last 0x80 byte and keeps everything before it, so 41 42 80 00
		// 00 gives 41 42. Input without 0x80, including an empty array, yields an empty array.
		for (int i = bytes.length - 1; i >= 0; i--) {
			if (bytes[i] == Byte.valueOf("-128")) {
				byte[] str = new byte[i];
				System.arraycopy(bytes, 0, str, 0, i);
				return str;
			}
		}
		return new byte[0];
	}

	/**
	 * 解码PKCS1
	 */
	public static DigestInfo decodePkcs1Padding(byte[] bytes)
			throws PkiException {

		// Needs at least two bytes, since index 1 is read before any check. A valid block starts
		// 00 01 (private-key type) or 00 02 (public-key type).
		byte type = bytes[1];

		if (bytes[0] != 0 || 1 != type && 2 != type)
			throw new PkiException("11007013", "PKCS1数据结构错误");

		// The first zero byte from index 2 onward ends the padding string, and the remainder is
		// parsed as a DER DigestInfo. A block with no zero separator is rejected.
		for (int i = 2; i < bytes.length; i++) {
			if (0x00 == bytes[i]) {
				byte[] content = new byte[bytes.length - (i + 1)];
				System.arraycopy(bytes, i + 1, content, 0, content.length);
				return DigestInfo.getInstance(content);
			}
		}
		throw new PkiException("11007013", "PKCS1数据结构错误");
	}

	/**
	 * 解码PKCS5
	 */
	public static byte[] decodePkcs5Padding(byte[] bytes) throws PkiException {
		return decodePkcs7Padding(bytes);
	}

	/**
	 * 解码PKCS7
	 */
	public static byte[] decodePkcs7Padding(byte[] bytes) throws PkiException {
		// padCount reads the last byte as the pad length and checks the padding bytes, throwing
		// InvalidCipherTextException otherwise. For 16 bytes ending 04 04 04 04 it returns 4, and
		// 12 bytes are kept.
		try {
			byte[] content = null;
			PKCS7Padding padding = new PKCS7Padding();
			int count = padding.padCount(bytes);

			content = new byte[bytes.length - count];
			System.arraycopy(bytes, 0, content, 0, content.length);

			return content;
		} catch (InvalidCipherTextException e) {
			throw new PkiException("11007014", "PKCS7编码失败");
		}
	}

	/**
	 * ISO7816填充，此处填充方式为BC Extension方式补位
	 * 
	 * @param bytes
	 *            需要填充的数组
	 */
	public static byte[] encodeISO7816Padding(byte[] bytes) {
		int onepad = 0;
		// The pad length is the remainder to the next block. For example, 20 bytes gives 12 pad
		// bytes (32 total), while 10 bytes gives 6 (16 total).
		if (bytes.length > 16) {
			onepad = 16 - (bytes.length % 16);
		} else {
			onepad = 16 - (bytes.length % 16);
		}
		if (onepad == 0)
			onepad = 16;
		// The pad is 0x80 followed by zeros, so input that is exactly 16 bytes gains a full block
		// (16 becomes 32). This way decodeISO7816Padding always finds the marker.
		byte[] way = new byte[onepad];
		way[0] = (byte) 0x80;
		byte[] padding = ByteArrayUtil.mergeBytes(bytes, way);
		return padding;
	}

	/**
	 * 编码PKCS1填充方式
	 * 
	 * @param bytes
	 *            需要填充的数组
	 * @param isPrivate
	 *            是否私钥
	 * @param bitWidth
	 *            密钥模
	 * @param algPolicy
	 *            hash算法类型
	 */
	public static byte[] encodePkcs1Padding(byte[] bytes, boolean isPrivate,
			int bitWidth, AlgPolicy algPolicy) throws PkiException {

		try {
			byte[] buffer;

			// 转化成字节的数组长度
			if (bitWidth % 1024 == 0) {
				// A multiple of 1024 is taken as bits and turned into bytes (2048 becomes 256).
				// Any other value is kept as a byte length, and after this step it must be a
				// multiple of 128.
				bitWidth = bitWidth / 8;
			}

			if (0 != bitWidth % 128)
				throw new PkiException("11007017", "PKCS填充参数错误");

			ASN1ObjectIdentifier algOid = null;
			String policyType = algPolicy.getPolicyType();
			// Only these five names select a DigestInfo OID, and the same string also picks the
			// MessageDigest algorithm.
			if ("SHA256".equals(policyType)) {
				algOid = NISTObjectIdentifiers.id_sha256;
			} else if ("SHA1".equals(policyType)) {
				algOid = OIWObjectIdentifiers.idSHA1;
			} else if ("SHA224".equals(policyType)) {
				algOid = NISTObjectIdentifiers.id_sha224;
			} else if ("SHA384".equals(policyType)) {
				algOid = NISTObjectIdentifiers.id_sha384;
			} else if ("SHA512".equals(policyType)) {
				algOid = NISTObjectIdentifiers.id_sha512;
			}

			MessageDigest hashObject = MessageDigest.getInstance(policyType);
			hashObject.update(bytes);

			byte[] hash = hashObject.digest();

			// Rejects moduli too small to hold the hash plus header, separator and padding.
			if (bitWidth - 1 < hash.length + 10) {
				throw new PkiException("11007017", "PKCS填充参数错误");
			}

			int paddingLength = 0;
			// With 2048 bits and SHA256: bitWidth is 256 and the hash is 32 bytes. paddingLength
			// is 255 - 32 - 2 = 221, and the buffer is 221 + 3 + 32 = 256 bytes, matching the
			// modulus.
			paddingLength = (bitWidth - 1) - hash.length - 2;

			AlgorithmIdentifier algId = new AlgorithmIdentifier(algOid,
					DERNull.INSTANCE);
			DigestInfo digestInfo = new DigestInfo(algId, hash);

			byte[] result = digestInfo.getEncoded("DER");

			SecureRandom random = CryptoServicesRegistrar.getSecureRandom();
			int pkcsLength = paddingLength > 8 ? paddingLength : 8;

			/** 0x00 + block type + padding string + 0x00 */
			buffer = new byte[pkcsLength + 3 + hash.length];

			byte padding;
			// oneLength is where the DigestInfo starts. For SHA256 its DER is 51 bytes, so in the
			// example it is 256 - 51 = 205, and the padding string runs from index 2 to 203.
			int oneLength = buffer.length - result.length;

			if (isPrivate) {
				// Block type is 0x01
				buffer[1] = 0x01;
				padding = (byte) 0xff;

				// Write content then merge result
				for (int i = 2; i != oneLength; i++) {
					buffer[i] = padding;
				}
			} else {
				// The whole buffer is first filled with random bytes. The loop below redraws only
				// the zero bytes in the padding range, because a zero there would end the padding
				// early on decode. Bytes from oneLength - 1 onward are overwritten below.
				random.nextBytes(buffer);

				buffer[0] = 0x00;
				buffer[1] = 0x02;

				// Fill all padding byte with random
				for (int i = 2; i != oneLength; i++) {
					while (buffer[i] == 0) {
						buffer[i] = (byte) random.nextInt();
					}
				}
			}

			// byte 0x00 for padding and digestInfo followed.
			buffer[oneLength - 1] = 0x00;
			System.arraycopy(result, 0, buffer, oneLength, result.length);

			return buffer;
		} catch (Exception e) {
			throw new PkiException("11007016", "PKCS7编码失败");
		}
	}

	/**
	 * 编码PKCS5
	 */
	public static byte[] encodePkcs5Padding(byte[] bytes) {
		return encodePkcs7Padding(bytes, 8);
	}

	/**
	 * 编码PKCS7
	 */
	public static byte[] encodePkcs7Padding(byte[] bytes, int blockSize) {
		byte[] content = null;
		PKCS7Padding padding = new PKCS7Padding();
		int padLength = 0;
		// A length that is already a multiple of blockSize gets a whole extra block (16 bytes with
		// blockSize 8 becomes 24). Otherwise the length is rounded up (10 becomes 16). addPadding
		// then fills from bytes.length to the end with the pad count.
		if (bytes.length % blockSize == 0)
			padLength = bytes.length + blockSize;
		else {
			padLength = (((bytes.length + blockSize) / blockSize) * blockSize);
		}
		content = new byte[padLength];
		System.arraycopy(bytes, 0, content, 0, bytes.length);
		padding.addPadding(content, bytes.length);
		return content;
	}

}
