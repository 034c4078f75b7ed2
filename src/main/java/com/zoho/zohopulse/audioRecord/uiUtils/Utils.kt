/*
 * Helpers for copying files, checking the lock screen, turning a Bundle into a map, and reading or
 * setting light and dark styling. baseFolder, timeStamp and myKM are top-level values that are set
 * once, when this file's class first loads, from the AppController application context.
 * AppController must therefore exist before any of them is used.
 */
package com.zoho.zohopulse.audioRecord.uiUtils

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.view.WindowCompat
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.volley.AppController
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

val baseFolder: File = AppController.getInstance().applicationContext.cacheDir

/**
 * Captured once at load, not on each read, so every user gets the same stamp until it is
 * reassigned; the yyyyMMdd_HHmmss layout sorts as text in time order.
 */
var timeStamp: String =
    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

/**
 * Overwrites destination; both streams are closed even if opening, reading or writing throws.
 */
fun copyFile(source: File, destination: File) {
    val `in`: InputStream = FileInputStream(source)
    try {
        val out: OutputStream = FileOutputStream(destination)
        try {
            // Transfer bytes from in to out
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream, and the loop stops on any count not above 0, so a
            // 2500-byte file is written as 1024, 1024 and 452 bytes.
            while (`in`.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
        } finally {
            out.close()
        }
    } finally {
        `in`.close()
    }
}


val myKM = AppController.getInstance().applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

/**
 * Reads the keyguard state from the single KeyguardManager taken at load.
 */
fun isScreenLocked(): Boolean {
    return myKM.isKeyguardLocked
}



/**
 * A null bundle gives an empty map, because the exception from !! is caught. If a value fails
 * partway through, keys copied before it stay in the map, and null values are kept as null
 * entries.
 */
fun bundleToMap(bundle: Bundle?): MutableMap<String, String?> {
    val  map = mutableMapOf<String, String?>()
    try {
        val keys = bundle!!.keySet()
        keys.forEach { key ->
            @Suppress("DEPRECATION")
            val value = bundle.get(key)
            map[key] = value?.toString() // Convert values to String safely
        }
    }catch (e:Exception)
    {
        PrintStackTrack.printStackTrack(e)
    }

    return map
}

// Extension function to check if dark mode is enabled
fun Context.isDarkMode(): Boolean {
    // uiMode holds several fields, and the mask keeps only the night bits, so both
    // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED return false.
    val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
}

fun Activity.setStatusBarIcons(isDarkText: Boolean) {
    val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
    // true gives dark status-bar icons for a light background; false gives light icons.
    windowInsetsController.isAppearanceLightStatusBars = isDarkText
}
