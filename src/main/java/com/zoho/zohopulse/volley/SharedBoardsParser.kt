/*
 * Wraps a SharedBoardsModel under the key sharedBoards, which the inner list reuses.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SharedBoardsParser(
    @SerializedName("sharedBoards")
    @Expose
    var sharedBoards: SharedBoardsModel?
)
