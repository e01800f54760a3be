/*
 * Reads PKCS#12 keystores through the BJCAJE provider to pull out the certificate as Base64 or the
 * private key as a BjcaKey. It also builds new PKCS#12 stores from an RSA private BjcaKey and a
 * Base64 certificate, either writing them to a file or returning the bytes. The static block
 * registers the provider only when none named BJCAJE is installed, so each KeyStore.getInstance
 * call can name it. Both generators follow one flow: check the key type, parse the certificate,
 * convert the key with KeyPairUtil.convertKey, put a one-certificate chain in an empty store and
 * serialise it with the store password.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DLSequence;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import cn.org.bjca.gaia.jce.provider.BJCAJEProvider;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class Pkcs12Util {

	static {
		if (Security.getProvider("BJCAJE") == null) {
			Security.addProvider(new BJCAJEProvider());
		}
	}

	public String exportP12Certificate(byte[] bytes, String certPwd)
			throws PkiException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12", "BJCAJE");
			ks.load(new ByteArrayInputStream(bytes), certPwd.toCharArray());
			Enumeration<?> enumeration = ks.aliases();
			String alias = "";
			// Keeps the last alias the enumeration returns, so a store with several entries yields
			// only that one. With no entries the alias stays empty, getCertificate returns null,
			// and the resulting exception surfaces as 11010003.
			while (enumeration.hasMoreElements()) {
				alias = (String) enumeration.nextElement();
			}
			return Base64.toBase64String(ks.getCertificate(alias).getEncoded());
		} catch (Exception e) {
			throw new PkiException("11010003", "从P12中解析证书 ", e);
		}
	}

	public BjcaKey exportP12Key(byte[] bytes, String certPwd, String keyPwd)
			throws PkiException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12", "BJCAJE");
			ks.load(new ByteArrayInputStream(bytes), certPwd.toCharArray());
			Enumeration<?> enumeration = ks.aliases();
			String alias = "";
			while (enumeration.hasMoreElements()) {
				alias = (String) enumeration.nextElement();
			}
			// The entry is unlocked with keyPwd, which is separate from certPwd, the store
			// password used to load the bytes.
			PrivateKey privateKey = (PrivateKey) ks.getKey(alias,
					keyPwd.toCharArray());
			BjcaKey bjcaKey = null;
			// RSA keys are returned in their full encoded form. Every other algorithm is treated
			// as SM2 and reduced to its private scalar.
			if (privateKey.getAlgorithm().equals("RSA")) {
				bjcaKey = new BjcaKey("RSA_Private", privateKey.getEncoded());
			} else {
				byte[] encode = privateKey.getEncoded();

				// An encoding of 33 bytes or fewer is taken as already being the raw scalar.
				if (encode.length <= 33) {
					bjcaKey = new BjcaKey("SM2_Private", encode);
				} else {
					if (privateKey instanceof BCECPrivateKey) {
						// BigInteger.toByteArray may add a leading zero sign byte, so the result
						// can be 33 bytes for a 32-byte scalar.
						bjcaKey = new BjcaKey("SM2_Private", ((BCECPrivateKey) privateKey)
								.getD().toByteArray());
					} else {
						// Otherwise the encoding is read as a PKCS#8 PrivateKeyInfo. Element 2 is
						// the privateKey octet string, which holds an ECPrivateKey sequence whose
						// element 1 is the scalar. Any other layout fails a cast and is wrapped as
						// 11010003.
						DLSequence seq = (DLSequence) DLSequence
								.fromByteArray(encode);
						DEROctetString octets = (DEROctetString) seq
								.getObjectAt(2);
						DLSequence seq2 = (DLSequence) DLSequence
								.fromByteArray(octets.getOctets());
						DEROctetString bit = (DEROctetString) seq2
								.getObjectAt(1);
						bjcaKey = new BjcaKey("SM2_Private", bit.getOctets());
					}
				}
			}
			return bjcaKey;
		} catch (Exception e) {
			throw new PkiException("11010003", "从P12中解析证书 ", e);
		}
	}

	public void p12Generator(String p12Path, String alias, BjcaKey key,
			String keyPwd, String certPwd, String certB64) throws PkiException {

		// Only RSA private keys are accepted, and any other key type is rejected before the
		// certificate is parsed.
		if (!key.getKeyType().equals(
				"RSA_Private")) {
			throw new PkiException("11010001", "构造P12失败不支持的算法类型"
					+ key.getKeyType());
		}
		ByteArrayInputStream bais = null;
		FileOutputStream out = null;
		X509Certificate certificate = null;
		try {
			bais = new ByteArrayInputStream(Base64.decode(certB64));
			certificate = (X509Certificate) CertificateFactory.getInstance(
					"X.509").generateCertificate(bais);
		} catch (Exception e1) {
			throw new PkiException("11010001", "构造P12失败 解析证书失败", e1);
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// This call sits outside the try, so anything convertKey throws is not rewrapped as
		// 11010001.
		Key pk = KeyPairUtil.convertKey(key);
		try {

			X509Certificate[] chain = new X509Certificate[] { certificate };
			KeyStore store = KeyStore.getInstance("PKCS12", "BJCAJE");
			// Loading with null starts an empty store, and setKeyEntry would throw on a KeyStore
			// that was never loaded.
			store.load(null, null);
			store.setKeyEntry(alias, pk, keyPwd.toCharArray(), chain);

			String filePath = p12Path;
			// The parent directory path is passed to FileUtil.confirmDir before the file is opened
			// for writing at p12Path.
			FileUtil.confirmDir(FileUtil.getDirPathFromFilePath(filePath));
			out = new FileOutputStream(filePath);
			// certPwd protects the whole store while keyPwd protects the key entry, which matches
			// how exportP12Key reads them back.
			store.store(out, certPwd.toCharArray());

		} catch (Exception e) {
			throw new PkiException("11010001", "构造P12失败 ", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Follows the same steps as the file-writing overload but serialises into memory and returns
	 * the PKCS#12 bytes.
	 */
	public byte[] p12Generator(String alias, BjcaKey key, String keyPwd,
			String certPwd, String certB64) throws PkiException {

		if (!key.getKeyType().equals(
				"RSA_Private")) {
			throw new PkiException("11010001", "构造P12失败不支持的算法类型"
					+ key.getKeyType());
		}
		InputStream bais = null;
		X509Certificate certificate = null;
		try {
			bais = new ByteArrayInputStream(Base64.decode(certB64));
			certificate = (X509Certificate) CertificateFactory.getInstance(
					"X.509").generateCertificate(bais);
		} catch (Exception e1) {
			throw new PkiException("11010001", "构造P12失败 解析证书失败", e1);
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Key pk = KeyPairUtil.convertKey(key);
		try {

			X509Certificate[] chain = new X509Certificate[] { certificate };
			KeyStore store = KeyStore.getInstance("PKCS12", "BJCAJE");
			store.load(null, null);
			store.setKeyEntry(alias, pk, keyPwd.toCharArray(), chain);

			// A ByteArrayOutputStream holds no system resource, so unlike the file overload this
			// method has no finally block to close it.
			ByteArrayOutputStream userOutputStream = new ByteArrayOutputStream();
			store.store(userOutputStream, certPwd.toCharArray());
			return userOutputStream.toByteArray();

		} catch (Exception e) {
			throw new PkiException("11010001", "构造P12失败 ", e);
		}
	}

}
