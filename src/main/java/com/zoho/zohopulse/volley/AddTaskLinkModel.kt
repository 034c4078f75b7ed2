/*
 * Wraps the reply under the addTaskLink key. It parcels that reply as the nested TaskLinkModel's
 * own fields, written and read directly in the same parcel.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddTaskLinkModel(
    @Expose
    @SerializedName("addTaskLink")
    var addTaskLink: TaskLinkModel
) : Parcelable {
    /**
     * Relies on TaskLinkModel.CREATOR reading exactly what its writeToParcel wrote, since the
     * wrapper stores nothing else.
     */
    constructor(parcel: Parcel) : this(
        TaskLinkModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        addTaskLink.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddTaskLinkModel> {
        override fun createFromParcel(parcel: Parcel): AddTaskLinkModel {
            return AddTaskLinkModel(parcel)
        }

        override fun newArray(size: Int): Array<AddTaskLinkModel?> {
            return arrayOfNulls(size)
        }
    }


}
