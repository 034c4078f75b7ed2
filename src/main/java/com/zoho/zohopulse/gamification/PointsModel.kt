/*
 * Holds a member's points and progress toward the next level as Gson parses them. Values such as
 * point, progressPercent and pointsToReachNextLevel arrive as strings, and level nests the current
 * LevelModel.
 */
package com.zoho.zohopulse.gamification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PointsModel(
    @Expose
    @SerializedName("point")
    var point: String?,

    @Expose
    @SerializedName("progressPercent")
    var progressPercent: String?,

    @Expose
    @SerializedName("pointsToReachNextLevel")
    var pointsToReachNextLevel: String?,

    @Expose
    @SerializedName("showProgressBar")
    var showProgressBar: Boolean?,

    @Expose
    @SerializedName("nextLevelName")
    var nextLevelName: String?,

    @Expose
    @SerializedName("level")
    var level: LevelModel?
)
