/*
 * Wraps the boardSections object of a JSON response so that Gson can read it into a
 * BoardSectionsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel

data class BoardSectionsOuterModel(
    @Expose @SerializedName("boardSections") var boardSections: BoardSectionsModel
)
