/*
 * Loads a native library and exposes it through one shared object whose native methods cover SM9
 * operations, device key management, symmetric, asymmetric, hash and HMAC objects, and big-integer
 * and SM2 point arithmetic. getInstance loads the library at most once, either from a classpath
 * resource copied to a temporary file or from the library path. It then calls SCF_Initialize
 * whenever no holder remains. Release undoes one getInstance and calls SCF_Finalize when the count
 * of holders reaches zero, so each successful getInstance should be matched by one Release. The
 * two static methods share refCount, init_finished_ and instance_ under the class lock. Most
 * native methods take a long handle as their first argument.
 */
package cn.org.bjca.gaia.assemb.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SCFJniHost {

	/**
	 * The one object getInstance hands out. A failed getInstance returns null instead, so callers
	 * must check the result before calling any native method.
	 */
	static SCFJniHost instance_ = new SCFJniHost();
	/**
	 * Set by loadSCFJniLibrary and never cleared here. Once the library has loaded, a getInstance
	 * after a full Release skips loading and goes straight to SCF_Initialize.
	 */
	static boolean init_finished_ = false;

	/**
	 * Private, so instance_ is the only instance this class creates.
	 */
	private SCFJniHost() {
	}

	/**
	 * With the library loaded and at least one holder, it only counts the new holder. Otherwise it
	 * loads the library if needed, initializes the native side and starts the count at one.
	 * Example: the first call initializes and sets refCount to 1, and a second call makes it 2
	 * without native work. Two Release calls bring it to 0 and finalize, and the next getInstance
	 * initializes again. Returns null when loading or SCF_Initialize fails.
	 */
	public static synchronized SCFJniHost getInstance() {
		if (init_finished_ && refCount > 0) {
			refCount++;
			return instance_;
		}

		// init_finished_ only records that the library is loaded. SCF_Initialize runs again whenever
		// no holder remains, so a failed or finalized native side is initialized on the next call.
		if (!init_finished_)
			init_finished_ = loadSCFJniLibrary();
		// Loading failed, so no native call is attempted. init_finished_ stays false, so the next
		// getInstance tries to load again.
		if (!init_finished_)
			return null;
		boolean b = instance_.SCF_Initialize();
		if (!b) {
			Release();
			return null;
		}

		// Assigned rather than incremented, so a fresh initialization starts with exactly one
		// holder whatever value refCount had before.
		refCount = 1;
		return instance_;
	}

	/**
	 * Prefers a bundled /jni/libSCFJni.so resource. Its bytes are copied to a temporary file
	 * because System.load needs an absolute file path. Without the resource, System.loadLibrary
	 * looks up SCFJni by the platform's naming rule in java.library.path, e.g. libSCFJni.so on
	 * Linux. Any Throwable, including UnsatisfiedLinkError, is printed and turned into false, and
	 * whichever streams were opened are closed in finally.
	 */
	private static synchronized boolean loadSCFJniLibrary() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = SCFJniHost.class.getResource("/jni/libSCFJni.so");

			if(url == null)
			{
				System.loadLibrary("SCFJni");
				init_finished_ = true;
				return true;
			}
			is = url.openStream();
			// createTempFile puts a generated string between the prefix and the ".so" suffix, so
			// each load gets its own file.
			File f = File.createTempFile("libSCFJni", ".so");
			// 删除tempSo的引用，虚拟机退出时自动删除临时文件
			f.deleteOnExit();
			String tempSO = f.getAbsolutePath();
			// Printed to standard output so the location of the extracted copy can be found when
			// loading fails.
			System.out.println("libSCFJni.so AbsolutePath(" + tempSO + ")...");
			fos = new FileOutputStream(f);
			// Copies in 1024-byte chunks. Only the len bytes each read returned are written, so a
			// short final read adds no stale bytes from the previous chunk.
			byte[] bs = new byte[1024];
			int len = 0;
			while ((len = is.read(bs)) != -1) {
				fos.write(bs, 0, len);
			}
			// 加载临时文件
			System.load(tempSO);

			init_finished_ = true;
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Drops one holder and finalizes the native side only when the count reaches exactly zero. The
	 * result is always true. Example: with refCount 2, the first call leaves 1 and makes no native
	 * call, and the second reaches 0 and calls SCF_Finalize.
	 */
	public synchronized static boolean Release() {
		if (--refCount == 0) {
			instance_.SCF_Finalize();
		}
		return true;
	}

	/**
	 * Number of current holders from getInstance. It is read and written only inside the two
	 * synchronized static methods, which both lock on the class.
	 */
	static int refCount = 0;

	/**
	 * Called only from getInstance, and a false result makes getInstance return null.
	 */
	private native boolean SCF_Initialize();

	/**
	 * Called only from Release, once the count reaches zero.
	 */
	private native boolean SCF_Finalize();

	public native String getSCFVersion();

	public native long sm9createAsymObjectFromPriKey(long jCtx, int algorithm, byte[] priKey);

	public native long sm9createAsymObjectFromAlgorithm(long jCtx, int algorithm);

	public native boolean sm9VerifySignData(long jCtx, int algorithm, byte[] hash, byte[] signature);

	public native byte[] sm9SignData(long jCtx, int algorithm, byte[] hash);

	public native boolean sm9SignInit(long jCtx, int algorithm);

	public native boolean sm9SignUpdate(long jCtx, byte[] raw);

	public native byte[] sm9SignFinal(long jCtx);

	public native boolean sm9VerifyInit(long jCtx, int algorithm);

	public native boolean sm9VerifyUpdate(long jCtx, byte[] raw);

	public native boolean sm9VerifyFinal(long jCtx, byte[] signature);

	public native byte[] sm9EncryptXor(long jCtx, int algorithm, byte[] publicKeyString, byte[] raw);

	public native byte[] sm9EncryptBlk(long jCtx, int algorithm, int padding, byte[] pubKey, byte[] in, byte[] IV);

	public native byte[] sm9DecryptXor(long jCtx, int algorithm, byte[] cipher);

	public native byte[] sm9DecryptBlk(long jCtx, int algorithm, int padding, byte[] cipher);

	public native boolean sm9DestroyObject(long jCtx);

	// /////////IBE
	public native boolean sm9SetMasterPublicKey(long jCtx, byte[] jMaster, byte[] jS2);

	public native byte[] sm9GetPublicKeyFromSecret(long jCtx, int algorithm, byte[] secret);

	public native byte[] sm9UnWrapKey(long jCtx, int algorithm, byte[] input, int length);

	public native byte[] sm9GenerateUserKey(long jCtx, int algorithm, byte[] sm9PubKey, byte[] sm9PrivKey);

	public native long sm9WrapKey(long jCtx, int algorithm, byte[] input, int length);

	public native byte[] sm9ObjectGetWrapKey(long jCtx);

	public native byte[] sm9ObjectGetS2(long jCtx);

	// /////////KEY AGREEMENT//////////////////////////
	public native boolean sm9ExchangeKeyInitiatorComputeKey(long jCtx, int length, byte[] IDA, byte[] IDB, byte[] RB);

	public native long sm9ExchangeKeyInitiatorRequest(long jCtx, byte[] IDB, int length);

	public native long sm9ExchangeKeyResponder(long jCtx, int length, byte[] IDA, byte[] IDB, int flag);

	public native byte[] sm9ObjectGetRA(long jCtx);

	public native byte[] sm9ObjectGetSA(long jCtx);

	public native byte[] sm9ObjectGetRB(long jCtx);

	public native byte[] sm9ObjectGetSB(long jCtx);

	public native byte[] sm9ObjectGetSKA(long jCtx);

	public native byte[] sm9ObjectGetSKB(long jCtx);

	public native byte[] sm9ObjectGetKey(long jCtx);

	/**
	 * Takes only a device type and returns a long, unlike most methods here, which need a handle
	 * as their first argument.
	 */
	public native long openDevice(int devType);

	public native boolean closeDevice(long jCtx);

	public native boolean importKeyPairToDevice(long jCtx, int algorithm, int keyIndex, byte[] keyLabel, byte[] priKey);

	public native boolean importSymKeyToDevice(long jCtx, int keyIndex, byte[] keyLabel);

	public native String enumSymKeyInDevice(long jCtx);

	public native String enumAsymKeyInDevice(long jCtx);

	public native boolean deleteKeyPairFromDevice(long jCtx, int algorithm, int keyIndex);

	public native boolean deleteSymKeyFromDevice(long jCtx, int keyIndex);

	public native String getKeyMaxNumber(long jCtx);

	public native byte[] backupKeypairFromDevice(long jCtx, int keyIndex, int algorithm, byte[] password);

	public native byte[] backupSymKeyFromDevice(long jCtx, int keyIndex, byte[] password);

	public native byte[] backupAllKeyFromDevice(long jCtx, byte[] password);

	public native boolean restoreKeyPairToDevice(long jCtx, int keyIndex, byte[] priKey, byte[] password);

	public native boolean restoreSymKeyToDevice(long jCtx, int keyIndex, byte[] prifKey, byte[] password);

	public native boolean restoreAllKeyToDevice(long jCtx, byte[] zipData, byte[] password);

	public native byte[] generateRandom(long jCtx, int length);

	public native byte[] generateRangeRandom(long jCtx, byte[] range);

	public native boolean generateKeyPairInDevice(long jCtx, int algorithm, int keyIndex, int keyFlag);

	public native boolean generateSymKeyInDevice(long jCtx, int keyIndex, int keylen);

	public native byte[] exportPubicKeyFromDevice(long jCtx, int algorithm, int keyIndex, int keyFlag);

	public native int getKeyIndex(long jCtx);

	public native byte[] getPrivateKey(long jCtx);

	public native byte[] getPublicKey(long jCtx);

	/**
	 * One of the few natives here that takes no handle.
	 */
	public native boolean setSCFParam(String jname, String jvalue);

	public native long genKeyPair(long jCtx, int algorithm, int keyLength);

	public native long genCipherKeyPair(long jCtx, int algorithm, int transportId, int policy);

	public native byte[] SemServerGenerateSM2Key(long jCtx, byte[] keyId, byte[] input);

	public native byte[] SemServerSM2SignFinal(long jCtx, byte[] h1, byte[] h2, byte[] s2, byte[] keyId, byte[] input);

	public native byte[] SemV2ServerG4(long jCtx, byte[] keyId, byte[] input, byte[] userId);

	public native byte[] SemV2Server2CalcDSS(long jCtx, byte[] keyId, byte[] input);

	public native byte[] SemV2ClientG2(long jCtx);

	public native byte[] SemV2ClientG1(long jCtx, byte[] output, byte[] keyId);

	public native byte[] SemV2ClientG3(long jCtx, byte[] output, byte[] keyId);

	public native byte[] SemV2Client2CalcDCS(long jCtx, byte[] keyId, byte[] input);

	public native byte[] SM2PointMul(long jCtx, byte[] k, byte[] P);

	public native byte[] SM2PointAdd(long jCtx, byte[] P, byte[] Q);

	public native byte[] SM2PointSub(long jCtx, byte[] P, byte[] Q);

	public native byte[] bigIntegerModAdd(long jCtx, byte[] a, byte[] b, byte[] mod);

	public native byte[] bigIntegerModSub(long jCtx, byte[] a, byte[] b, byte[] mod);

	public native byte[] bigIntegerModInverse(long jCtx, byte[] a, byte[] mod);

	public native byte[] bigIntegerModExp(long jCtx, byte[] a, byte[] b, byte[] mod);

	public native byte[] bigIntegerModMul(long jCtx, byte[] a, byte[] b, byte[] mod);

	public native boolean destroySymObject(long h1);

	public native boolean destroyAsymObject(long h1);

	public native boolean destroyHashObject(long h1);

	public native boolean destroyHmacObject(long h1);

	public native long createSymObjectFromKey(long keyCtx, int algorithmId, int mode, int paddingType, byte[] raw,
			byte[] randIV);

	public native long createSymObjectFromKeyIndex(long keyCtx, int algorithmId, int mode, int paddingType,
			int keyIndex, byte[] randIV);

	public native byte[] symEncrypt(long objCtx, byte[] in);

	public native byte[] symDecrypt(long objCtx, byte[] in);

	public native byte[] symEncryptUpdate(long objCtx, byte[] in);

	public native byte[] symEncryptFinal(long objCtx);

	public native byte[] symDecryptUpdate(long objCtx, byte[] in);

	public native byte[] symDecryptFinal(long objCtx);

	public native long createAsymObjectFromKeyIndex(long h1, int alg, int keyIndex);

	public native long createAsymObjectFromPriKey(long h1, byte[] priKey);

	public native long createAsymObjectFromPubKey(long h1, byte[] pubKey);

	public native long createAsymObjectFromED25519PriKey(long h1, byte[] priKey);

	public native long createAsymObjectFromED25519PubKey(long h1, byte[] pubKey);

	public native boolean asymObjectVerifySignedHash(long objCtx, int algorithmId, byte[] hash, byte[] myRaw);

	public native byte[] asymObjectSignHash(long objCtx, int algorithmId, byte[] hash);

	public native byte[] publicKeyEncrypt(long objCtx, byte[] message);

	public native byte[] privateKeyDecrypt(long objCtx, byte[] cipher);

	public native byte[] cipherPrivateKeyDecrypt(long objCtx, byte[] cipherPriKey, byte[] cipher);

	public native byte[] cipherPrivateKeySignHash(long objCtx, int algorithmId, byte[] cipherPriKey, byte[] hash);

	public native boolean asymObjectED25519VerifySignedData(long objCtx, byte[] content, byte[] signature);

	public native byte[] asymObjectED25519SignData(long objCtx, byte[] content);

	public native long createHashObject(long keyCtx, int algorithmId, byte[] key, byte[] paddingType);

	public native byte[] hash(long objCtx, byte[] message);

	public native boolean hashUpdate(long objCtx, byte[] message);

	public native byte[] hashFinal(long objCtx);

	public native long createHmacObject(long jCtx, int keyIndex, byte[] key);

	public native byte[] hmac(long objCtx, byte[] in);

	public native boolean hmacUpdate(long objCtx, byte[] in);

	public native byte[] hmacFinal(long objCtx);

	public native String symFPEDataEncrypt(long jCtx, String data, byte[] tweak, int mode);

	public native String symFPEDataDecrypt(long jCtx, String data, byte[] tweak, int mode);

	public native int[] symFPERawEncrypt(long jCtx, int[] data, byte[] tweak, int mode);

	public native int[] symFPERawDecrypt(long jCtx, int[] data, byte[] tweak, int mode);

	public native byte[] symGetAEADTag(long objCtx);

	public native boolean symSetDecryptAEADParameters(long objCtx, int algorithm, byte[] aead, byte[] tag);

	public native boolean symSetEncryptAEADParameters(long objCtx, int algorithm, byte[] aead, int tagLen);
}
