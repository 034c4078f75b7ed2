/*
 * Deletes the app's cache directory along with its contents, and logs any exception thrown instead
 * of propagating it.
 */
package com.zoho.zohopulse.commonUtils

import com.zoho.zohopulse.volley.AppController

import java.io.File

object ClearCache {
    fun clearCacheData() {
        try {
            File(AppController.getInstance().applicationContext.applicationContext.cacheDir.path).deleteRecursively()
        } catch (e: Exception) {
            printStackTrack(e)
        }

    }
}
