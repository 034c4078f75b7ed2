/*
 * Holds the tasksIFollow listing parsed by Gson and makes it parcelable by writing a 1 or 0
 * presence flag before the nested TasksListingModel. The constructor reads that flag first and
 * calls the listing's CREATOR only when the flag is nonzero.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TasksIFollowParser (
    @SerializedName("tasksIFollow")
    @Expose
    var tasksIFollow: TasksListingModel?

): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.run { if (readInt() == 0) null else {
            TasksListingModel.CREATOR.createFromParcel(this)
        }}
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null listing writes only the 0 flag, so reading it back consumes one Int and yields
        // null.
        tasksIFollow?.let { model ->
            parcel.writeInt(1)
            model.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TasksIFollowParser> {
            override fun createFromParcel(parcel: Parcel): TasksIFollowParser {
                return TasksIFollowParser(parcel)
            }

            override fun newArray(size: Int): Array<TasksIFollowParser?> {
                return arrayOfNulls(size)
            }
        }
    }

}
