/*
 * Reads the app's Apptics settings through the data processor held by AppticsCoreGraph, fresh on
 * every call, and builds on them. It gives the ids that requests carry, a client UUID kept per
 * install in preferences, RSA encryption with the project's public key and an HS256-signed JWT
 * keyed by the ZAK. Two Context extensions report connectivity and night mode.
 */
package com.zoho.apptics.core

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Base64
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/** Current wall-clock time in milliseconds. */
fun getCurrentTime(): Long = System.currentTimeMillis()

/**
 * This is a getter, not a stored value, so the next call sees a dataProcessor that was replaced on
 * AppticsCoreGraph.
 */
private val processor: AppticsDataProcessor
    get() = AppticsCoreGraph.dataProcessor

/** Base URL of the Apptics server, from the app's Apptics settings. */
fun getBaseUrl(context: Context): String = processor.appticsBaseUrl.trimEnd('/')

fun getAaId(context: Context): String = processor.appticsAaid

fun getApId(context: Context): String = processor.appticsApid

fun getMapId(context: Context): String = processor.appticsMapId

fun getAppVersionId(context: Context): String = processor.appticsAppVersionId

fun getFrameworkId(context: Context): String = processor.appticsFrameworkId

fun getZsoId(): String = processor.appticsPortalId

fun getProjectId(): String = processor.appticsProjectId

/**
 * The install's client id: made once and kept in the given preferences.
 */
fun getRandomUUID(preferences: SharedPreferences): String? {
    // The first call finds nothing, makes a random UUID and saves it with apply. Later calls
    // return the saved one, so the id lasts until the preferences are cleared.
    val stored = preferences.getString("apptics_random_uuid", null)
    if (stored != null) return stored
    val uuid = UUID.randomUUID().toString()
    preferences.edit().putString("apptics_random_uuid", uuid).apply()
    return uuid
}

/**
 * Encrypts text with the project's RSA public key; null when the key or the cipher fails.
 */
fun rsaEncrypt(context: Context, text: String): String? {
    return try {
        // The stored key is Base64 text of an X.509 public key. Bad Base64, a bad key, or text too
        // long for PKCS#1 padding (more than 245 bytes with a 2048-bit key) all throw and end in
        // null.
        val keyBytes = Base64.decode(processor.appticsRsaKey, Base64.DEFAULT)
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }
}

/**
 * A JWT of the payload, signed (HS256) with the project's ZAK.
 */
fun getJwtEncodedPayloadString(context: Context, payload: String): String {
    // JWT parts use URL-safe Base64 without padding or line breaks. The signature is the HMAC of
    // the text "header.payload" and is appended as the third part.
    val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
    val header = JSONObject().put("alg", "HS256").put("typ", "JWT").toString()
    val unsigned = Base64.encodeToString(header.toByteArray(), flags) + "." +
            Base64.encodeToString(payload.toByteArray(), flags)
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(SecretKeySpec(processor.appticsZak.toByteArray(), "HmacSHA256"))
    return unsigned + "." + Base64.encodeToString(mac.doFinal(unsigned.toByteArray()), flags)
}

@Suppress("DEPRECATION")
fun Context.isConnected(): Boolean {
    // A missing connectivity service and no active network both count as offline.
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}

fun Context.isDarkModeEnabled(): Boolean {
    return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
