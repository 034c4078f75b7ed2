package com.zoho.apptics.core.exceptions

import org.json.JSONObject

/**
 * Stores crashes, ANRs and non-fatals and sends them to the server.
 */
interface ExceptionManager {
    /** The last crash as stored JSON text, or null when the app has not crashed. */
    val lastCrashInfo: String?

    /** Whether the user has already dealt with the last crash (sent or dismissed). */
    var isLastCrashTracked: Boolean

    fun addNonFatal(exception: JSONObject)

    /** Stores a crash at once: the process is about to end. */
    fun addCrash(exception: JSONObject)

    /** Stores an ANR of an earlier run; one already stored (same timestamp or older) is skipped. */
    fun recordANR(anr: JSONObject, timestamp: Long)

    suspend fun sync()
}
