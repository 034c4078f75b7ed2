/*
 * Builds, queues and sends user feedback. Each path first turns the caller's fields into a
 * FeedbackEntity tied to the current device. The instant path sends that entity straight away.
 * formatAndEnqueue instead stores it and hands the row id to workScheduler, whose job later calls
 * syncFeedback. Each send resolves the attachment URIs to files, makes an authorised multipart
 * request, and then removes the cache copies it made. A stored row is deleted only after a
 * successful send.
 */
package com.zoho.apptics.core.feedback

import android.content.Context
import android.net.Uri
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDB
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.getProjectId
import com.zoho.apptics.core.getZsoId
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsHttpService
import com.zoho.apptics.core.network.AppticsResponse
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

internal class FeedbackManagerImpl(
    private val context: Context,
    private val db: AppticsDB,
    private val deviceManager: AppticsDeviceManager,
    private val authProtocol: AppticsAuthProtocol
) : IZAFeedbackManager {

    /** Schedules the background send of a stored feedback row; set by the feedback module. */
    var workScheduler: ((Int) -> Boolean)? = null

    /** A file for the attachment: file URIs as they are, content URIs copied to the cache. */
    private fun attachmentFile(uriString: String): File? = try {
        // A URI with no scheme or a file scheme is read as a path on disk, and any other scheme is
        // opened through the content resolver. For example, "/sdcard/a.png" has no scheme and is
        // used as it is.
        val uri = Uri.parse(uriString)
        if (uri.scheme == null || uri.scheme == "file") {
            File(uri.path ?: uriString)
        } else {
            // The copy is named from the hash of the URI string, so sending the same URI again
            // writes to the same cache file.
            val file = File(context.cacheDir, "apptics-attachment-${uriString.hashCode()}")
            context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        }
    } catch (e: Exception) {
        // A failure here drops only this attachment, and the feedback is still sent without it.
        DebugLogger.error("AppticsFeedback - Attachment not readable: $uriString", e)
        null
    }

    private suspend fun send(entity: FeedbackEntity): AppticsResponse {
        // attachments holds the JSON array of URI strings that entity wrote. Resolved files that
        // do not exist are left out.
        val files = JSONArray(entity.attachments).let { array ->
            (0 until array.length()).mapNotNull { attachmentFile(array.getString(it)) }.filter { it.exists() }
        }
        // The finally block runs only after the request has been executed. This matters because
        // the multipart body reads each file while the call runs.
        return try { authProtocol.makeNetworkRequestWithAuth(entity.deviceRowId) { network, token, device, _ ->
            network.callWith(
                request = AppticsHttpService.sendFeedback(
                    accessToken = "Bearer $token",
                    mapId = device.appticsMapId,
                    apid = device.appticsApid,
                    deviceId = if (entity.userId != null) device.deviceId else null,
                    anonymousId = if (entity.userId == null) device.anonymousId else null,
                    userId = entity.userId,
                    orgId = entity.orgId,
                    guestMam = entity.guestMam,
                    feedInfo = entity.feedInfo,
                    logs = entity.logs,
                    diagnostics = entity.diagnostics,
                    attachments = files,
                    zsoId = getZsoId(),
                    projectId = getProjectId(),
                    frameworkId = device.appticsFrameworkId,
                    appVersionId = device.appticsAppVersionId
                )
            )
        } } finally {
            // Only the copies that attachmentFile wrote to the cache directory are deleted. Files
            // the caller pointed to by path are left alone.
            files.filter { it.parentFile == context.cacheDir && it.name.startsWith("apptics-attachment-") }.forEach { it.delete() }
        }
    }

    private suspend fun entity(
        feedInfo: String, userId: String?, orgId: String?, guestMam: String?,
        logs: CharSequence?, diagnostics: CharSequence?, attachments: ArrayList<String>
    ): FeedbackEntity? {
        // Without a current device there is no device row to send for, so both callers report
        // failure.
        val device = deviceManager.getCurrentDeviceInfo() ?: return null
        return FeedbackEntity(
            device.rowId, userId, orgId, guestMam, feedInfo, logs?.toString(), diagnostics?.toString(),
            JSONArray(attachments).toString()
        )
    }

    override suspend fun sendFeedbackInstantlyWithoutRetry(
        feedInfo: String, userId: String?, orgId: String?, guestMam: String?,
        logs: CharSequence?, diagnostics: CharSequence?, attachments: ArrayList<String>
    ): FeedbackSyncStatus {
        // The entity is not stored here, so nothing is retried after a failed send.
        val entity = entity(feedInfo, userId, orgId, guestMam, logs, diagnostics, attachments) ?: return FeedbackSyncFailure()
        val response = send(entity)
        return if (response.isSuccess) FeedbackSyncSuccess(response.dataJson) else FeedbackSyncFailure()
    }

    override suspend fun formatAndEnqueue(
        feedInfo: JSONObject, userId: String?, orgId: String?, guestMam: String?,
        logs: CharSequence?, diagnostics: CharSequence?, attachments: ArrayList<String>
    ): Boolean {
        val entity = entity(feedInfo.toString(), userId, orgId, guestMam, logs, diagnostics, attachments) ?: return false
        val rowId = db.feedbackDao.insert(entity).toInt()
        // -1 is the insert's failure value. When workScheduler is unset or returns false, the row
        // stays stored but false is returned.
        if (rowId == -1) return false
        return workScheduler?.invoke(rowId) ?: false
    }

    override suspend fun syncFeedback(rowId: Int): FeedbackSyncStatus {
        val entity = db.feedbackDao.get(rowId) ?: return FeedbackSyncFailure()
        val response = send(entity)
        return if (response.isSuccess) {
            db.feedbackDao.delete(rowId)
            FeedbackSyncSuccess(response.dataJson)
        } else {
            // The row stays for a later attempt, with one more failure counted.
            db.feedbackDao.updateSyncFailedCounter(rowId)
            FeedbackSyncFailure()
        }
    }

    override val pendingFeedbacks: JSONArray
        get() = JSONArray().apply {
            // Each item is the feedInfo of one stored row, in rowid order. JSONObject throws if a
            // stored feedInfo is not a JSON object.
            db.feedbackDao.getAll().forEach { put(JSONObject(it.feedInfo)) }
        }
}
