/*
 * Unlocks a user's stored PIN with fingerprint authentication, using an AES key held in the
 * Android keystore. getOrCreateSecretKey supplies the key under an alias built from user name and
 * app id, while the ciphertext and its IV live in the UserInfoStore fields _FINGER_ENC_RESULT and
 * _FINGER_IV. startFingerprintAuth rebuilds a decrypting Cipher from these and hands it to
 * BiometricPrompt on API 28 and above, or to FingerprintManager with a FingerDialog below that. On
 * success the decrypted text goes to StatusCallback.onProgress. onStop reports that the flow
 * cannot go on (nothing enrolled, key setup failed, lockout), onStart follows a cancel or any
 * other error, and onMessage carries exception text.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Toast;

import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.callback.StatusCallback;
import cn.org.bjca.signet.coss.impl.dialog.FingerDialog;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 指纹帮助类
 */
public class FingerprintHelper {

    /**
     * 获取指定的密钥，没有则创建
     */
    public static SecretKey getOrCreateSecretKey(String userName) throws
            InvalidAlgorithmParameterException, CertificateException, IOException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException {

        // The alias is "mytestkey" + userName + appId, the same form startFingerprintAuth and
        // deleteKeys look up; an existing key is returned as is, so ciphertext made with it
        // earlier stays decryptable.
        String appId = CossApiCore.getInstance().getAppId();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded with a null parameter before any alias lookup.
        keyStore.load(null);

        String keyName = "mytestkey" + userName + appId;
        // 如果存在则读取
        SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);
        if (secretKey != null) {
            return secretKey;
        }

        // 生成 secret key
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore");
        // New keys are AES for encrypt and decrypt with CBC and PKCS7 padding; the Cipher in
        // startFingerprintAuth must use that same transformation or init fails.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

        // 不需要用户身份验证
        builder.setUserAuthenticationRequired(false);
        builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
        builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

        keyGenerator.init(builder.build());
        return keyGenerator.generateKey();
    }

    /**
     * 指纹认证
     */
    public static void startFingerprintAuth(Context context, String mUserName,
                                            StatusCallback statusCallback) {
        // 1.判断是否有指纹
        FingerprintManager mFManager = (FingerprintManager) context.getSystemService(
                context.FINGERPRINT_SERVICE);

        // Only a manager that exists and reports no enrolled fingerprints stops here; a null
        // manager is let through and only fails later on the dialog path.
        if (mFManager != null && !mFManager.hasEnrolledFingerprints()) {
            statusCallback.onStop();
            return;
        }

        // 2.识别
        // 将用户名作为key，获取加密串和IV
        UserInfoStore mStore = UserInfoStore.getInstance(context);
        String appId = CossApiCore.getInstance().getAppId();
        String enData = mStore.getUserField(mUserName, appId, "_FINGER_ENC_RESULT");
        String ivBytes = mStore.getUserField(mUserName, appId, "_FINGER_IV");

        // Decoding happens before the try, so only keystore and cipher setup failures lead to the
        // reset path below.
        final byte[] encryptedData = Base64.decode(enData, Base64.NO_WRAP);
        final byte[] iv = Base64.decode(ivBytes, Base64.NO_WRAP);
        Cipher cipher = null;

        try {
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyStore.load(null);

            String keyName = "mytestkey" + mUserName;
            String keyName2 = "mytestkey" + mUserName + appId;
            SecretKey secretKey = null;

            // The app-scoped alias is preferred; the alias without appId is the fallback, so a key
            // stored under either form can open the data.
            if (mKeyStore.containsAlias(keyName2)) {
                secretKey = (SecretKey) mKeyStore.getKey(keyName2, null);
            } else {
                secretKey = (SecretKey) mKeyStore.getKey(keyName, null);
            }
            // The IV saved when the PIN was encrypted must be the one used here, together with the
            // matching CBC/PKCS7 transformation.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        } catch (Exception ex) {
            // Any setup failure, such as a missing key or a bad IV, clears both stored fields and
            // deletes both aliases, so fingerprint unlock is reset for this user and app; cleanup
            // errors are only printed, and onStop is still reported.
            ex.printStackTrace();

            try {
                mStore.updateUserField(mUserName, appId,
                        "_FINGER_IV", "");
                mStore.updateUserField(mUserName, appId,
                        "_FINGER_ENC_RESULT", "");
                deleteKeys(mUserName, appId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            statusCallback.onStop();
            return;
        }

        // API 28 (Android 9) and above use BiometricPrompt; older versions fall through to
        // FingerprintManager with the custom dialog.
        if (Build.VERSION.SDK_INT >= 28) {
            showBiometricPrompt(context, encryptedData, cipher, statusCallback);
            return;
        }
        showFingerprintDialog(context, encryptedData, cipher, statusCallback);
    }

    /**
     * android九以上指纹认证
     */
    public static void showBiometricPrompt(Context context, byte[] encryptedData,
                                           Cipher cipher, StatusCallback statusCallback) {
        // Callbacks run on the main executor, so every StatusCallback call from the prompt arrives
        // on the main thread.
        Executor defaultExecutor = context.getMainExecutor();
        final BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle("验证指纹")
                .setDescription("使用指纹来验证身份")
                .setNegativeButton("取消", defaultExecutor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button reports onStart, the same signal a non-lockout error
                        // gives below.
                        statusCallback.onStart();
                    }
                }).build();
        try {
            // Wrapping the cipher in a CryptoObject hands the same initialized cipher back in the
            // success result; the CancellationSignal is not kept, so nothing here can cancel the
            // prompt.
            prompt.authenticate(new BiometricPrompt.CryptoObject(cipher),
                    new CancellationSignal(), defaultExecutor,
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode,
                                                          CharSequence errString) {
                            // Temporary and permanent lockout map to onStop; every other error
                            // code maps to onStart.
                            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT ||
                                    errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
                                statusCallback.onStop();
                                return;
                            }
                            statusCallback.onStart();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode,
                                                         CharSequence helpString) {
                            Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            try {
                                // doFinal decrypts the stored ciphertext and the plaintext goes to
                                // onProgress as a default-charset string; a decryption failure
                                // goes to onMessage instead.
                                byte[] decodeBytes = result.getCryptoObject().getCipher().doFinal(encryptedData);
                                String pwd = new String(decodeBytes);
                                statusCallback.onProgress(pwd);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                statusCallback.onMessage(ex.getMessage());
                            }
                        }

                        // A rejected finger is left to the system prompt, which keeps listening.
                        @Override
                        public void onAuthenticationFailed() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            statusCallback.onMessage(e.getMessage());
        }
    }

    /**
     * 删除指纹
     */
    public static void deleteKeys(String userName, String appId) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Removes the plain alias and the app-scoped alias when present; a missing alias is
        // skipped, so calling this twice does no harm.
        String keyName = "mytestkey" + userName;
        String keyName2 = "mytestkey" + userName + appId;

        KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        mKeyStore.load(null);

        if (mKeyStore.containsAlias(keyName)) {
            mKeyStore.deleteEntry(keyName);
        }

        if (mKeyStore.containsAlias(keyName2)) {
            mKeyStore.deleteEntry(keyName2);
        }

    }

    /**
     * 构建指纹识别对话框
     */
    public static void showFingerprintDialog(Context context, byte[] encryptedData,
                                             Cipher cipher, StatusCallback statusCallback) {
        // The dialog is shown before authenticate is called; each terminal callback dismisses it,
        // and its dismiss listener cancels the signal given to FingerprintManager.
        final FingerDialog fingerDialog = new FingerDialog(context);
        try {
            final CancellationSignal cancellationSignal = new CancellationSignal();
            // 相应关闭事件,取消指纹识别
            fingerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancellationSignal.cancel();
                }
            });
            fingerDialog.show();

            FingerprintManager fingerprintManager = (FingerprintManager) context.
                    getSystemService(context.FINGERPRINT_SERVICE);

            FingerprintManager.CryptoObject mCryptoObject = new FingerprintManager.CryptoObject(cipher);
            fingerprintManager.authenticate(mCryptoObject, cancellationSignal,
                    0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            if (fingerDialog.isShowing()) {
                                fingerDialog.dismiss();
                            }

                            // Only FINGERPRINT_ERROR_LOCKOUT maps to onStop here; every other code
                            // maps to onStart.
                            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                statusCallback.onStop();
                                return;
                            }
                            statusCallback.onStart();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A rejected finger keeps the dialog open, clears its texts and shows
                            // the failure state while matching continues.
                            fingerDialog.setPromptText("");
                            fingerDialog.setTipText("");
                            fingerDialog.showFingerFail();
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            if (fingerDialog.isShowing()) {
                                fingerDialog.dismiss();
                            }
                            try {
                                //解密PIN
                                byte[] decodeBytes = result.getCryptoObject().getCipher().doFinal(encryptedData);
                                String pwd = new String(decodeBytes);
                                statusCallback.onProgress(pwd);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                statusCallback.onMessage(ex.getMessage());
                            }
                        }
                    }, null);

        } catch (Exception ex) {
            // Setup failures, such as a null FingerprintManager, close the dialog if it is open
            // and report the exception text through onMessage.
            ex.printStackTrace();
            if (fingerDialog.isShowing()) {
                fingerDialog.dismiss();
            }
            // 提示
            statusCallback.onMessage(ex.getMessage());
        }

    }

}
