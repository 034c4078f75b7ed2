/*
 * Wraps the export outcome that Gson reads from the response's "exportArticleAsPDF" key.
 */
package com.zoho.zohopulse.main.exportaspdf

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExportModel(
    @SerializedName("exportArticleAsPDF")
    @Expose
    var exportArticleAsPDFModel: ExportArticleAsPDFModel
)
