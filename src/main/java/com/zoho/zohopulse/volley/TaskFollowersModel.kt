/*
 * Holds a task's followers list and its defaultFollowers value, along with the usual result,
 * reason, errorCode and devReason strings. All of them are mapped by Gson from the JSON keys named
 * in each annotation.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

import java.util.ArrayList

/**
 * It is not Parcelable, and its properties have no defaults, so Kotlin callers must pass all six
 * values.
 */
data class TaskFollowersModel(@SerializedName("followers") @Expose var followers: ArrayList<UserDetailsMainModel>?,
                         @SerializedName("defaultFollowers") @Expose var defaultFollowers: String?,
                         @SerializedName("result") @Expose var result: String?,
                         @SerializedName("reason") @Expose var reason: String?,
                         @SerializedName("errorCode") @Expose var errorCode: String?,
                         @SerializedName("devReason") @Expose var devReason: String?
)
