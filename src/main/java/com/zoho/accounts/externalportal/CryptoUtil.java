/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns URL-safe, unwrapped Base64.
 * The key string comes from the native library that is loaded when the class initialises. The IV
 * is the first 16 characters of the SDK client ID, so encryptWithAES needs a client ID at least
 * that long. Any failure is logged and yields null. getCipherKey returns a key stored through
 * setCipherKey, or the native key when none was stored.
 */
package com.zoho.accounts.externalportal;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CryptoUtil {


    static {
        // Has to run before getkey is called, since getkey is implemented in this library.
        System.loadLibrary("native-clientportalframework-lib");
        // ensure that implementations file loaded
    }

    public static String encryptWithAES(String plainText, Context context) {
        try {
            // Key bytes use the platform default charset; AES accepts only 16, 24 or 32 bytes,
            // otherwise init throws and null is returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    getkey().getBytes(),
                    "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                    IAMClientSDK.getInstance(context).getClientID().substring(0,16).getBytes());

            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encryptedBytes, Base64.URL_SAFE | Base64.NO_WRAP);
        }catch (Exception e){
            Log.e("CryptoUtil", "encryptWithAES failed", e);
            return null;
        }
    }

    private static String cipherKey;

    private static final String AES_MODE = "AES/CBC/PKCS5Padding";


    static void setCipherKey(String key) {
        cipherKey = key;
    }

    static String getCipherKey() {
        if (cipherKey != null) {
            return cipherKey;
        }
        return getkey();
    }

    private native static String getkey();

}
