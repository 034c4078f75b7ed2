/*
 * Appends text messages as lines to one log file in the app's internal files directory. Each log
 * call opens the file, writes one line and closes it again. I/O errors are printed as stack traces
 * instead of being thrown.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter

class FileLogger(private val context: Context) {

    fun log(message: String) {
        try {
            val logFile = getLogFile()
            // Passing true opens in append mode so earlier lines are kept, and use closes both
            // writers even when a write fails.
            FileWriter(logFile, true).use { writer ->
                PrintWriter(writer).use { printWriter ->
                    printWriter.println(message)
                }
            }
        } catch (e: IOException) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun getLogFile(): File {
        val directory = context.filesDir // Internal storage directory
        return File(directory, "app_logs.txt")
    }

    companion object {
        private const val TAG = "FileLogger"

        private const val LOG_FILE_NAME = "app_logs.txt"
    }
}
