/*
 * Groups a named, typed list of status or priority options with its JSON field names and makes the
 * group Parcelable. Writing puts the four scalar fields first, then the option count, then each
 * option's own fields inline. The Parcel constructor reads the same sequence and rebuilds each
 * option through that option's CREATOR.
 */
package com.zoho.zohopulse.main.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaskCustomStatusPriorityModel(
    @SerializedName("id")
    @Expose
    var id: String,
    @SerializedName("name")
    @Expose
    var name: String,
    @SerializedName("type")
    @Expose
    var type: String,
    @SerializedName("typeOrd")
    @Expose
    var typeOrd: Int,
    @SerializedName("options")
    @Expose
    var options: ArrayList<TaskStatusPriorityItemModel>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        arrayListOf<TaskStatusPriorityItemModel>().apply {
            // The count is read once, when the range is built and before any option is read; a
            // count of 2 reads two options in a row.
            for (i in 0 until parcel.readInt()) {
                add(TaskStatusPriorityItemModel.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeInt(typeOrd)
        parcel.writeInt(options.size)
        for(model in options) {
            model.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskCustomStatusPriorityModel> {
        override fun createFromParcel(parcel: Parcel): TaskCustomStatusPriorityModel {
            return TaskCustomStatusPriorityModel(parcel)
        }

        override fun newArray(size: Int): Array<TaskCustomStatusPriorityModel?> {
            return arrayOfNulls(size)
        }
    }
}
