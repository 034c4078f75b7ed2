/*
 * Gson model for the rename response; the nested object carries the outcome fields.
 */
package com.zoho.zohopulse.audioRecord.renameAduioFile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RenameModel(
    @SerializedName(value = "updateAttachFileName") @Expose var updateAttachFileName: UpdateAttachFileName?
)
