/*
 * The server's result string and the stored file name; either is null when absent.
 */
package com.zoho.zohopulse.audioRecord.renameAduioFile

import com.google.gson.annotations.SerializedName

data class UpdateAttachFileName(
    @SerializedName(value = "fileName") var fileName: String?,
    @SerializedName(value = "result") var result: String?
)
