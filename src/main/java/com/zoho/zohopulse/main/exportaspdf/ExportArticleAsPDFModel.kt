/*
 * Holds the status string that Gson reads from the response's "result" key.
 */
package com.zoho.zohopulse.main.exportaspdf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExportArticleAsPDFModel(
    @SerializedName("result")
    @Expose
    var result: String
)
