/*
 * Turns the feedback form into a JSON string and back so it can be kept while a screen recording
 * runs. toJsonString writes the message, both account lists, the selected index, the two toggles
 * and one object per attachment tagged image or video. fromJsonString reads the same keys back, so
 * the key names in both methods must stay in step.
 */
package com.zoho.apptics.feedback

import android.net.Uri
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.quartz.core.model.RecordingResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * The feedback form kept while a screen recording runs. Thumbnails are not kept; they are empty
 * after a restore.
 */
class IZFeedbackState(
    val feedbackMessage: String,
    val accounts: List<String>,
    val guestAccounts: List<String>,
    val selectedIndex: Int,
    val isLogsEnabled: Boolean,
    val isDiagnosticsEnabled: Boolean,
    val attachments: List<IZAFeedbackAttachment>
) {
    fun toJsonString(): String = JSONObject().apply {
        put("message", feedbackMessage)
        put("accounts", JSONArray(accounts))
        put("guestAccounts", JSONArray(guestAccounts))
        put("selectedIndex", selectedIndex)
        put("logs", isLogsEnabled)
        put("diagnostics", isDiagnosticsEnabled)
        // Image entries keep both uris; a video entry keeps only the recording's video uri, and
        // the restore builds its RecordingResult from that uri alone.
        put("attachments", JSONArray().also { array ->
            attachments.forEach {
                when (it) {
                    is IZAFeedbackAttachment.ImageAttachment -> array.put(JSONObject().put("type", "image")
                        .put("uri", it.uri.toString()).put("name", it.name).put("size", it.size)
                        .put("originalUri", it.originalUri.toString()))
                    is IZAFeedbackAttachment.VideoAttachment -> array.put(JSONObject().put("type", "video")
                        .put("uri", it.recordingResult.videoUri.toString()).put("name", it.name).put("size", it.size))
                }
            }
        })
    }.toString()

    companion object {
        private fun JSONArray.strings() = (0 until length()).map { getString(it) }

        fun fromJsonString(json: String): IZFeedbackState? = try {
            val state = JSONObject(json)
            val attachments = state.getJSONArray("attachments").let { array ->
                (0 until array.length()).map { index ->
                    val item = array.getJSONObject(index)
                    // Any type other than image is read as a video, so an unknown tag still needs
                    // uri, name and size, or the whole restore fails.
                    if (item.getString("type") == "image") {
                        IZAFeedbackAttachment.ImageAttachment(
                            Uri.parse(item.getString("uri")), item.getString("name"), item.getString("size"),
                            null, Uri.parse(item.getString("originalUri"))
                        )
                    } else {
                        IZAFeedbackAttachment.VideoAttachment(
                            RecordingResult(Uri.parse(item.getString("uri"))), item.getString("name"),
                            item.getString("size"), null
                        )
                    }
                }
            }
            IZFeedbackState(
                state.getString("message"), state.getJSONArray("accounts").strings(),
                state.getJSONArray("guestAccounts").strings(), state.getInt("selectedIndex"),
                state.getBoolean("logs"), state.getBoolean("diagnostics"), attachments
            )
        } catch (e: Exception) {
            // Malformed JSON, a missing key or a wrong type anywhere gives null, never a partly
            // filled state.
            null
        }
    }
}
