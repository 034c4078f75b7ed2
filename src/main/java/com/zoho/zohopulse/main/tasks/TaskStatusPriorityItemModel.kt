/*
 * Describes one status or priority option with its JSON names and writes it to a Parcel, so that
 * the option list in TaskCustomStatusPriorityModel can carry it. The three nullable non-string
 * fields are written as a flag int, followed by the value only when present. The Parcel
 * constructor must consume the same number of ints, or every later read shifts.
 */
package com.zoho.zohopulse.main.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaskStatusPriorityItemModel(
    @SerializedName("id")
    @Expose
    var id: String?,
    @SerializedName("name")
    @Expose
    var name: String,
    @SerializedName("position")
    @Expose
    var position: Int? = -1,
    @SerializedName("mappingType")
    @Expose
    var mappingType: String?,
    @SerializedName("canShowInList")
    @Expose
    var canShowInList: Boolean?,
    @SerializedName("colorType")
    @Expose
    var colorType: Int?
) : Parcelable {
    /**
     * Placeholder with an empty id and name, position and colorType of -1, and canShowInList set
     * to false.
     */
    constructor() : this("", "", -1, null, false, -1)

    // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // Copying the property into a local lets the compiler smart-cast the mutable property to
        // Int.
        val position = position
        if (position == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(position)
        }
        parcel.writeString(mappingType)
        val canShowInList = canShowInList
        if (canShowInList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Booleans travel as ints: true becomes flag 1 followed by value 1, and null becomes a
            // single 0.
            parcel.writeInt(if (canShowInList) 1 else 0)
        }
        val colorType = colorType
        if (colorType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(colorType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskStatusPriorityItemModel> {
        override fun createFromParcel(parcel: Parcel): TaskStatusPriorityItemModel {
            return TaskStatusPriorityItemModel(parcel)
        }

        override fun newArray(size: Int): Array<TaskStatusPriorityItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
