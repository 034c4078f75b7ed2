/*
 * Holds a list of shared boards as Gson reads it, with result, reason, errorCode and devReason
 * giving the reply status.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.BoardModel

/**
 * sharedBoards stays null when the key is absent.
 */
data class SharedBoardsModel(
    @SerializedName("sharedBoards")
    @Expose
    var sharedBoards: ArrayList<BoardModel>?,
    @SerializedName("result")
    @Expose
    var result: String?,
    @SerializedName("reason")
    @Expose
    var reason: String?,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String?,
    @SerializedName("devReason")
    @Expose
    var devReason: String?
)
