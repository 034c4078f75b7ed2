/*
 * Gson model for a list of drafts: the time it was modified and the drafts themselves.
 */
package com.zoho.zohopulse.draft.repository.model

import com.google.gson.annotations.SerializedName

data class DraftPosts(
    @SerializedName("modifiedTime")
    val modifiedTime: String,
    @SerializedName("draftStreams")
    val draftStreams: List<DraftStream>
)
