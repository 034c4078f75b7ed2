/*
 * Gson fills id, name, type, typeOrd and a list of TaskStatusPriorityItemModel options from
 * matching JSON keys, and @Parcelize makes the whole object, list included, Parcelable.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.TaskStatusPriorityItemModel
import kotlinx.parcelize.Parcelize

import java.util.ArrayList

/**
 * Every property is nullable without defaults, so options can be null rather than empty.
 */
@Parcelize
data class TaskCustomStatusPriorityModel(
    @SerializedName("id")@Expose var id: String?,
    @SerializedName("name")@Expose var name:String?,
    @SerializedName("type")@Expose var type: String?,
    @SerializedName("typeOrd")@Expose var typeOrd:Int?,
    @SerializedName("options")@Expose var options: ArrayList<TaskStatusPriorityItemModel>?,
) : Parcelable
