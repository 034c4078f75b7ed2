/*
 * Callback contract for reporting offline download progress per table: start, progress, finish,
 * errors, and polling for cancellation by table name.
 */
package com.zoho.creator.ui.base

interface OfflineHelper {

    companion object{
        const val ERROR_UNKNOWN = 1
    }

    fun initialDownloadStarted(tableName: String, totalRecordsCount: Int, isResume: Boolean)

    fun setProgress(tableName: String, timeTaken: Long, isFinished: Boolean)

    fun setFinished(tableName: String, isCancelled: Boolean)

    fun setErrorOccurred(tableName: String, errorType: Exception)

    fun isCancelled(tableName: String): Boolean
}
