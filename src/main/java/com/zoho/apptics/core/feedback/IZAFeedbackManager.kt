package com.zoho.apptics.core.feedback

import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends feedback to the server, either at once or queued (stored, then sent by a background job
 * that retries).
 */
interface IZAFeedbackManager {

    suspend fun sendFeedbackInstantlyWithoutRetry(
        feedInfo: String,
        userId: String?,
        orgId: String?,
        guestMam: String?,
        logs: CharSequence?,
        diagnostics: CharSequence?,
        attachments: ArrayList<String>
    ): FeedbackSyncStatus

    /** Stores the feedback and schedules its send; false when it could not be stored or scheduled. */
    suspend fun formatAndEnqueue(
        feedInfo: JSONObject,
        userId: String?,
        orgId: String?,
        guestMam: String?,
        logs: CharSequence?,
        diagnostics: CharSequence?,
        attachments: ArrayList<String>
    ): Boolean

    /** Sends one queued feedback; it stays queued when the send fails. */
    suspend fun syncFeedback(rowId: Int): FeedbackSyncStatus

    /** The queued feedbacks not sent yet. */
    val pendingFeedbacks: JSONArray
}
