/*
 * Provides RSA key handling and encryption, AES helpers and Base64 conversion. generateKeys
 * creates a 2048-bit RSA pair once and stores both halves in preferences, Base64-encoded;
 * encryptWithRSA and decryptWithRSA read them back, so generateKeys must have run first. AES-GCM
 * output is a random 12-byte IV followed by the ciphertext and tag, and cipherGCMDecryption splits
 * them apart again. AES-CBC takes its IV from the first 16 characters of the cid. Encoded output
 * is URL-safe Base64 without line wrapping, and decoding tries both flag sets.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    static final String LIB_NAME = "native-iam-lib";
    /**
     * Native method whose result is used as the AES key text by the GCM overload that takes no key
     * and by encryptWithAES.
     */
    private static native String getkey();
    static void generateKeys(Context appContext) {
        try {
            String publickey = PreferenceHelper.getFromEncryptedPrefAndSharedPref(appContext, "publickey");
            String privatekey = PreferenceHelper.getFromEncryptedPrefAndSharedPref(appContext, "privatekey");
            // A new pair is generated when either key is missing, and it replaces both stored
            // keys.
            if (publickey == null || privatekey == null) {
                KeyPairGenerator generator;
                generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair keyPair = generator.generateKeyPair();


                publickey = getBase64Encoded(keyPair.getPublic().getEncoded());
                privatekey = getBase64Encoded(keyPair.getPrivate().getEncoded());

                PreferenceHelper.setIntoEncryptedPrefOrSharedPref(appContext, "publickey", publickey);
                PreferenceHelper.setIntoEncryptedPrefOrSharedPref(appContext, "privatekey", privatekey);
            }
        } catch (Exception e) {
            LogUtil.sendLogs(e,appContext);
        }
    }

    /**
     * Needs the private key stored by generateKeys; cipherText may be in either Base64 form, and
     * the PKCS#1 padding must match encryptWithRSA.
     */
    static String decryptWithRSA(Context context, String cipherText) throws Exception {
        String privateKeyPref = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "privatekey");
        PrivateKey privateKey =
                KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(getBase64Decoded(privateKeyPref)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(getBase64Decoded(cipherText)), StandardCharsets.UTF_8);

    }

    public static String encryptWithRSA(Context context, String value) throws Exception {
        String publicKeyPref = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "publickey");
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(getBase64Decoded(publicKeyPref)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With a 2048-bit key and PKCS#1 padding, value can be at most 256 - 11 = 245 bytes in
        // UTF-8; longer input makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP);
    }
    static final String AES_GCM = "AES/GCM/NoPadding";
    static final String AES = "AES";
    public static String cipherGCMEncryption(String secret, byte[] inputBytes) throws Exception {

        // getBytes() uses the platform default charset, and the resulting key must be 16, 24 or 32
        // bytes long or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(), AES);

        Cipher gcmCipher = Cipher.getInstance(AES_GCM);
        byte[] IV = generateIV();
        // Uses a 128-bit authentication tag and a fresh IV on each call, as GCM needs under a
        // reused key.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, IV);
        gcmCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
        byte[] ciphertextBytes = gcmCipher.doFinal(inputBytes);
        // Putting the IV first lets the decryptor recover it: 12 IV bytes, 5 plaintext bytes and
        // 16 tag bytes give 33 bytes before Base64.
        byte[] ciphertextWithIvBytes = concatCipherText(IV, ciphertextBytes);

        return getBase64Encoded(ciphertextWithIvBytes);
    }

    public static String cipherGCMEncryption(byte[] bytes) throws Exception
    {
        return cipherGCMEncryption(getkey(),bytes);
    }

    static final String AES_MODE = "AES/CBC/PKCS5Padding";

    /**
     * Returns null after logging on any failure, including a cid shorter than 16 characters.
     */
    public static String encryptWithAES(String password) {
        try {
            byte[] bytePassword = password.getBytes(StandardCharsets.UTF_8);
            return cipherCBCEncryption(getkey(), IAMConfig.getInstance().getCid(), bytePassword);
        } catch (Exception e) {
            LogUtil.sendLogs(e);
            return null;
        }
    }

    public static String cipherCBCEncryption(String secret, String cid, byte[] inputBytes) throws Exception {

        // cid needs at least 16 characters or substring throws, and those characters must encode
        // to exactly 16 UTF-8 bytes for CBC init to accept the IV.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(cid.substring(0, 16).getBytes(StandardCharsets.UTF_8));

        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(), AES);

        Cipher cbcCipher = Cipher.getInstance(AES_MODE);
        cbcCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] ciphertextBytes = cbcCipher.doFinal(inputBytes);

        return getBase64Encoded(ciphertextBytes);
    }
    public static String cipherGCMDecryption(String cipherText, SecretKeySpec key) throws Exception {
        byte[] cipherTextWithIvBytes = getBase64Decoded(cipherText);

        ByteBuffer byteBuffer = ByteBuffer.wrap(cipherTextWithIvBytes);

        // Reads the 12-byte IV written by cipherGCMEncryption. The rest, ciphertext plus tag, is
        // decrypted and authenticated, and a wrong key or altered data makes doFinal throw.
        byte[] IV = new byte[12];
        byteBuffer.get(IV, 0, IV.length);

        Cipher gcmCipher = Cipher.getInstance(AES_GCM);
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, IV);

        gcmCipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec);
        byte[] cipherTextBytes = gcmCipher.doFinal(
                cipherTextWithIvBytes,
                IV.length,
                cipherTextWithIvBytes.length - IV.length);

        return new String(cipherTextBytes, StandardCharsets.UTF_8);
    }
    private static byte[] concatCipherText(byte[] iv, byte[] cipherText) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + cipherText.length);
        byteBuffer.put(iv);
        byteBuffer.put(cipherText);

        // Returns the whole backing array, which was sized exactly to the IV plus the ciphertext.
        return byteBuffer.array();
    }
    public static byte[] generateIV() {
        SecureRandom secureRandom = new SecureRandom();
        // 12 bytes, the IV size that cipherGCMDecryption reads back.
        byte[] IV = new byte[12];
        secureRandom.nextBytes(IV);
        return IV;
    }

    /**
     * Tries flag value 10 first when the string contains - or _, which only the URL-safe alphabet
     * uses, and flag value 2 otherwise; on IllegalArgumentException it retries with the other
     * value. A null string throws.
     */
    private static byte[] getBase64Decoded(String str) {
        if (str.contains("-") || str.contains("_")) {
            try {
                return Base64.decode(str, 10);
            } catch (IllegalArgumentException iae) {
                return Base64.decode(str, 2);
            }
        } else {
            try {
                return Base64.decode(str, 2);
            } catch (IllegalArgumentException iae) {
                return Base64.decode(str, 10);
            }
        }
    }

    public static String getBase64DecodedString(String string) {
        return new String(getBase64Decoded(string),StandardCharsets.UTF_8);
    }

    public static String getBase64Encoded(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
