/*
 * Encrypts values with AES-GCM keys held in the Android keystore and keeps them in a private
 * preferences file. EncryptedSharedPreferenceBuilder wraps each string or boolean in an
 * EncryptionSecret under one shared alias, encrypt returns cipher text plus a fresh IV, and both
 * are saved as one string that read later splits and hands to decryptSecret. The key for an alias
 * is made by the first encrypt or decrypt that needs it, then reused.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** A value to encrypt under a keystore alias. */
class EncryptionSecret(val alias: String, val data: String)

/** An encrypted value: Base64 cipher text and IV, under the keystore alias that holds its key. */
class DecryptionSecret(val alias: String, val data: String, val iv: String)

/**
 * AES-GCM encryption with keys kept in the Android keystore, one key per alias. Where the
 * keystore is not available this throws, and PreferenceHelper falls back to the plain file.
 */
object KeyStoreHelper {
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    private fun getOrCreateKey(alias: String): SecretKey {
        // The keystore has to be loaded before its entries can be read, and the Android keystore
        // is loaded with a null argument.
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
        (keyStore.getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.let { return it.secretKey }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        // The key is limited to GCM with no padding so that it matches TRANSFORMATION; cipher.init
        // refuses a key made for other modes.
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        return generator.generateKey()
    }

    fun encrypt(secret: EncryptionSecret): DecryptionSecret {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the cipher picks a new one on each call; it is read back from
        // cipher.iv and must be stored with the cipher text, as decryption needs it.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(secret.alias))
        val cipherText = cipher.doFinal(secret.data.toByteArray(Charsets.UTF_8))
        return DecryptionSecret(
            secret.alias,
            Base64.encodeToString(cipherText, Base64.NO_WRAP),
            Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
        )
    }

    fun decryptSecret(secret: DecryptionSecret): EncryptionSecret {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE, getOrCreateKey(secret.alias),
            GCMParameterSpec(128, Base64.decode(secret.iv, Base64.NO_WRAP))
        )
        val plain = cipher.doFinal(Base64.decode(secret.data, Base64.NO_WRAP))
        return EncryptionSecret(secret.alias, String(plain, Charsets.UTF_8))
    }
}

/**
 * Preferences whose values are stored encrypted with KeyStoreHelper, in their own file.
 */
class EncryptedSharedPreferenceBuilder(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("iamlib.encrypted.properties", Context.MODE_PRIVATE)

    private fun put(key: String, value: String) {
        val secret = KeyStoreHelper.encrypt(EncryptionSecret(KEY_ALIAS, value))
        // Stored as IV, a colon, then cipher text; Base64 output never contains a colon, so read
        // can split on the first one.
        prefs.edit().putString(key, secret.iv + ":" + secret.data).apply()
    }

    private fun read(key: String): String? {
        val stored = prefs.getString(key, null) ?: return null
        val parts = stored.split(":", limit = 2)
        if (parts.size != 2) return null
        return KeyStoreHelper.decryptSecret(DecryptionSecret(KEY_ALIAS, parts[1], parts[0])).data
    }

    fun setIntoEncryptedStoredPref(key: String, value: String?) {
        if (value == null) prefs.edit().remove(key).apply() else put(key, value)
    }

    fun setIntoEncryptedStoredPref(key: String, value: Boolean) {
        put(key, value.toString())
    }

    fun removeFromEncryptedStoredPref(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun getFromEncryptedStoredPref(key: String, defaultValue: String?): String? {
        return read(key) ?: defaultValue
    }

    fun getFromEncryptedStoredPref(key: String, defaultValue: Boolean): Boolean {
        // Booleans are stored as the text true or false; toBoolean gives true only for true in any
        // letter case, so other decrypted text reads as false, while a missing key gives
        // defaultValue.
        return read(key)?.toBoolean() ?: defaultValue
    }

    companion object {
        private const val KEY_ALIAS = "iamlib_pref_key"
    }
}
