/*
 * Gathers the storage helpers and shared I/O plumbing behind one object. It copies streams in
 * fixed-size chunks and routes activity results to the public storage helper. It also offers two
 * coroutine entry points: one that launches work on the main thread, and one that suspends while
 * work runs on the IO dispatcher. A typical caller combines them as `runInMainCoroutine { runAsync
 * { ... } }`.
 */
package com.zoho.creator.ui.base.storage

import android.content.Intent
import android.os.ParcelFileDescriptor

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.base.ZCBaseActivity

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object StorageManager {

    val externalPublicStorage = ExternalPublicStorageHelper

    val externalPrivateStorage = ExternalPrivateStorageHelper

    /**
     * The scope lives as long as this object, so coroutines launched here are not tied to any
     * activity lifecycle.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    @Throws(IOException::class)
    fun writeInputStreamToFile(inputStream: InputStream, fileDescriptor: ParcelFileDescriptor) {
        writeInputStreamToOutputStream(inputStream, FileOutputStream(fileDescriptor.fileDescriptor))
    }

    /**
     * Copies through an 8 KiB buffer until `read` returns 0 or -1. For 20,000 bytes the writes are
     * 8192, 8192 and 3616 bytes, after which `read` returns -1. Both streams are closed by this
     * method, so callers must not reuse them.
     */
    @Throws(IOException::class)
    fun writeInputStreamToOutputStream(inputStream: InputStream, outputStream: OutputStream) {
        var read: Int
        val bytes = ByteArray(8 * 1024)

        try {
            read = inputStream.read(bytes)
            while (read > 0) {
                outputStream.write(bytes, 0, read)
                read = inputStream.read(bytes)
            }
        } finally {
            // These closes run even if read or write throws.
            try {
                inputStream.close()
            } finally {
                outputStream.close()
            }
        }
    }

    /**
     * Only the public storage helper is consulted, and a true result means it consumed the
     * request. Any other result code falls through as false so the caller can handle it.
     */
    fun handleActionResult(
        activity: AppCompatActivity,
        requestCode: Int,
        resultCode: Int,
        resultData: Intent?,
        savedInputState: ZCBaseActivity.SavedInputStateForResult?
    ): Boolean {
        if(externalPublicStorage.handleActionResult(activity,requestCode,resultCode, resultData, savedInputState))
            return true
        return false
    }

    fun runInMainCoroutine(lamda: suspend () -> Unit) {
        // The lambda starts on `Dispatchers.Main` and may itself suspend, for example by calling
        // `runAsync`.
        coroutineScope.launch {
            lamda()
        }
    }

    /**
     * The lambda runs on `Dispatchers.IO`, and its value is returned to the suspended caller on
     * the caller's original dispatcher.
     */
    suspend fun <T> runAsync(lamda: () -> T): T {
        return withContext(Dispatchers.IO) {
            lamda()
        }
    }
}
