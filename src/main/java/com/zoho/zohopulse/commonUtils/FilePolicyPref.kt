/*
 * Stores file upload and download policies in a private shared-preferences store and answers
 * policy checks from it. saveFilePolicies writes the extension lists as comma-joined strings and
 * writes each flag or limit that is present. The getters split those strings back into lists, and
 * canUploadFile combines both lists to judge an extension. Until a save has run, checks fall back
 * to their defaults.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import com.zoho.zohopulse.volley.FilePolicies

class FilePolicyPref(context: Context) {

    private val sharedPref = context.getSharedPreferences("file_policies", Context.MODE_PRIVATE)

    fun saveFilePolicies(policies: FilePolicies) {
        with(sharedPref.edit()) {
            // A null list stores null, which removes the key, so later reads give an empty list.
            putString("allowed_exts", policies.allowedExts?.joinToString(","))
            putString("blocked_exts", policies.blockedExts?.joinToString(","))
            // Null fields are skipped, so any earlier stored value stays in place rather than
            // being cleared.
            policies.videoFileSizeLimit?.let { putString("video_file_size_limit", it) }
            policies.otherFileSizeLimit?.let { putString("other_file_size_limit",it) }
            policies.canUploadFromDesktop?.let { putBoolean("can_upload_from_desktop",it) }
            policies.canUploadFromCloud?.let { putBoolean("can_upload_from_cloud",it) }
            policies.canUploadFromWhiteboard?.let { putBoolean("can_upload_from_whiteboard",it) }
            policies.canDownload?.let { putBoolean("can_download",it) }
            apply()
        }
    }

    fun canDownload():Boolean{
       // Defaults to true when no policy has been saved yet.
       return sharedPref.getBoolean("can_download",true)
    }

    // 🟢 Get allowed extensions
    fun getAllowedExts(): List<String> {
        // Blank entries from an empty string or stray commas are dropped, e.g. "pdf,,doc" gives
        // [pdf, doc].
        return sharedPref.getString("allowed_exts", "")?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
    }

    // 🟢 Get blocked extensions
    fun getBlockedExts(): List<String> {
        return sharedPref.getString("blocked_exts", "")?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
    }


    // 🟢 Check if file type is allowed based on extension
    fun canUploadFile(extension: String): Boolean {
        val allowedExts = getAllowedExts()
        val blockedExts = getBlockedExts()

        // Only the input is lowercased; stored entries are compared exactly as they were saved.
        val ext = extension.lowercase()
        LoggerUtil.Logger("allowedExts=",allowedExts)
        LoggerUtil.Logger("blockedExts=",blockedExts)
        return when {

            // A non-empty blocked list wins, and the allowed list is then ignored, e.g. blocked
            // [exe] with allowed [pdf] still lets "png" through.
            blockedExts.isNotEmpty() -> ext !in blockedExts     // If blocked exists, allow others
            allowedExts.isNotEmpty() -> ext in allowedExts  // If allowed exists, only allow those
            else -> true                            // If both empty, allow all
        }
    }

}
