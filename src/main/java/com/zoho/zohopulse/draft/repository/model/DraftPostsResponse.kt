/*
 * Gson wrapper whose draftPosts stays null when the JSON omits that key.
 */
package com.zoho.zohopulse.draft.repository.model

import com.google.gson.annotations.SerializedName

data class DraftPostsResponse(
    @SerializedName("draftPosts")
    val draftPosts: DraftPosts?
)
