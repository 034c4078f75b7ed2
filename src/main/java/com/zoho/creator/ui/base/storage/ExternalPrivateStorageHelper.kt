/*
 * Resolves files inside the app's external files directory from
 * `context.getExternalFilesDir(null)`, either writing an input stream into one through
 * `StorageUtil` or just returning the `File`, in both cases joining a folder path and a file name.
 */
package com.zoho.creator.ui.base.storage

import android.content.Context

import com.zoho.creator.ui.base.StorageUtil

import java.io.File
import java.io.InputStream
import java.io.InterruptedIOException

object ExternalPrivateStorageHelper {

    private object Folder {
        const val REPORT_BASE_DIR = "report/"
        const val IMAGES = REPORT_BASE_DIR + "images/"
        const val VIDEO = REPORT_BASE_DIR + "video/"
        const val AUDIO = REPORT_BASE_DIR + "audio/"
        const val TEMP_DIR = ".temp/"
    }

    @Throws(InterruptedIOException::class)
    fun storeFileInExternalCacheDir(
        context: Context,
        path: String,
        fileName: String,
        inputStream: InputStream
    ) {
        // The path and file name are joined with plain string concatenation and no separator is
        // added, so `path` must end in "/" as the `Folder` constants do.
        val cacheFile = File(context.getExternalFilesDir(null), path + fileName)
        StorageUtil.writeImageStreamToFile(cacheFile.absolutePath, inputStream)
    }

    fun getExternalPrivateDir(
        context: Context,
        path: String,
        fileName: String = ""
    ): File {
        return File(context.getExternalFilesDir(null), path + fileName)
    }
}
