/*
 * Holds the library's crypto helpers: an RSA key pair generated once and kept as Base64 text in
 * shared preferences, RSA decryption with that stored private key, AES-CBC encryption, and a
 * random state string. generateKeys has to run before decryptWithRSA, because decryption reads its
 * private key back from preferences. The AES key comes from setCipherKey, or from the native
 * getkey when none was set, and that native method is bound when the class loads its library.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CryptoUtil {

    /**
     * AES in CBC mode needs a 16-byte IV; encryptWithAES takes it from the client id.
     */
    private static final String AES_MODE = "AES/CBC/PKCS5Padding";
    /**
     * Stays null until setCipherKey is called; while it is null, getCipherKey asks the native
     * code.
     */
    private static String cipherKey;

    static {
        // Runs once when the class initialises, so getkey is bound before any call; if the library
        // cannot load, class initialisation fails.
        System.loadLibrary("native-clientportal-lib");
    }

    static void generateKeys(Context context) throws Exception {
        // Generates only when either half is missing, so an existing pair survives repeated calls;
        // if just one half is missing, both are replaced.
        if (PrefHelper.getFromStoredPref(context, IAMConstants.PREF_PUBLIC_KEY) == null || PrefHelper.getFromStoredPref(context, IAMConstants.PREF_PRIVATE_KEY) == null) {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(IAMConstants.CRYPTO_ALGORITHM);
            keyPairGenerator.initialize(2048);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            // URL-safe, unwrapped Base64; decryptWithRSA decodes the private key with exactly
            // these flags.
            String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.URL_SAFE|Base64.NO_WRAP);
            String privateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.URL_SAFE|Base64.NO_WRAP);
            PrefHelper.setIntoStoredPref(context, IAMConstants.PREF_PUBLIC_KEY, publicKey);
            PrefHelper.setIntoStoredPref(context, IAMConstants.PREF_PRIVATE_KEY, privateKey);
        }
    }

    static String decryptWithRSA(Context context, String encryptedData) throws Exception {
        String privateKeyStr = PrefHelper.getFromStoredPref(context, IAMConstants.PREF_PRIVATE_KEY);
        KeyFactory factory = KeyFactory.getInstance(IAMConstants.CRYPTO_ALGORITHM);
        // The stored private key is the PKCS#8 encoding that getEncoded produced for the RSA
        // private key.
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.URL_SAFE|Base64.NO_WRAP)));
        // getProvider returns null when no provider with that name is registered.
        Cipher cipher = Cipher.getInstance(IAMConstants.CIPHER_SUITE, Security.getProvider(IAMConstants.CRYPTO_PROVIDER));
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The ciphertext is decoded with the standard Base64 alphabet, unlike the URL-safe stored
        // keys.
        byte[] decrypted = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
        return new String(decrypted);
    }

    public static String encryptWithAES(String data, Context context) {
        String encryptedData = null;
        try {
            // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, and the
            // method returns null.
            SecretKeySpec keySpec = new SecretKeySpec(getCipherKey().getBytes(), "AES");
            // IV is the first 16 characters of the client id; a shorter id throws here and the
            // method returns null.
            IvParameterSpec iv = new IvParameterSpec(IAMClientSDKImpl.getInstance(context).getClientID().substring(0, 16).getBytes());
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            encryptedData = Base64.encodeToString(encrypted, Base64.URL_SAFE|Base64.NO_WRAP);
        } catch (Exception e) {
        }
        // Null whenever any step above threw, since the catch block does nothing.
        return encryptedData;
    }

    static void setCipherKey(String key) {
        cipherKey = key;
    }

    static String getCipherKey() {
        // The native fallback is not cached and runs again on each call while no key is set.
        return cipherKey != null ? cipherKey : getkey();
    }

    public static String getState() {
        // A UUID string is 36 characters, which encode to 48 Base64 characters plus a newline
        // under DEFAULT; only the first 20 are kept.
        return new String(Base64.encode(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT)).substring(0, 20);
    }

    private static native String getkey();

}
