/*
 * Gson wrapper that holds the MyBoarsModel found under the myBoards key of a response.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.MyBoarsModel

data class MyBoardsParser (
    @Expose
    @SerializedName("myBoards")
    var myBoards: MyBoarsModel)
