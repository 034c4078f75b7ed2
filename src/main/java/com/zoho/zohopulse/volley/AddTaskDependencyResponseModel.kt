/*
 * Carries a task-dependency reply: a list of task link ids plus result and error strings, filled
 * by Gson and parceled field by field. The list goes first in the parcel and the four strings
 * follow in declared order. The parcel constructor reads them back in that same order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddTaskDependencyResponseModel(
    @Expose
    @SerializedName("taskLinkIds")
    var taskLinkIds: ArrayList<String>?,

    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("reason")
    var reason: String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode: String?,

    @Expose
    @SerializedName("devReason")
    var devReason: String?

) : Parcelable {
    /**
     * createStringArrayList reads back what writeStringList wrote, and a null list is written and
     * read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(taskLinkIds)
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddTaskDependencyResponseModel> {
        override fun createFromParcel(parcel: Parcel): AddTaskDependencyResponseModel {
            return AddTaskDependencyResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<AddTaskDependencyResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
