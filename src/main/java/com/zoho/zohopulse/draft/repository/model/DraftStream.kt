/*
 * Gson model for one draft: its id, type and title, plus the raw and display forms of its created
 * and last-edited times.
 */
package com.zoho.zohopulse.draft.repository.model

import com.google.gson.annotations.SerializedName

data class DraftStream(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("draftTitle")
    val draftTitle: String,
    @SerializedName("createdTime")
    val createdTime: String,
    @SerializedName("formatedTime")
    val formattedTime: String,
    @SerializedName("lastEditedTime")
    val lastEditedTime: String,
    @SerializedName("lastEditedFormattedTime")
    val lastEditedFormattedTime: String
)
