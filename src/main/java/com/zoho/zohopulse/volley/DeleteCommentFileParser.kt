/*
 * Maps a JSON response's deleteCommentFile object onto a GeneralApiResponseParser through Gson
 * field naming.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteCommentFileParser (
    @Expose
    @SerializedName("deleteCommentFile")
    var deleteCommentFile: GeneralApiResponseParser
) {
}
