/*
 * Maps a JSON response carrying a result status, error details, a list of ChecklistModel items, a
 * no-due-date flag, a page index and a formatted date, and lets it travel between Android
 * components as a Parcelable. A Parcel stores values by position with no names, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order. CREATOR routes every read
 * through that constructor.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.listorganizer.data.ChecklistModel

data class ChecklistsAssignedToMeModel (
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
    var devReason: String?,
    @Expose
    @SerializedName("checklists")

    var checklists: ArrayList<ChecklistModel>?,
    @Expose
    @SerializedName("noDueDateTasks")
    var noDueDateTasks: Boolean?,
    @Expose
    @SerializedName("pageIndex")
    var pageIndex: Int?,
    @Expose
    @SerializedName("todayFormattedDate")
    var todayFormattedDate: String?)

    : Parcelable{
    // Nullable values are preceded by a presence flag (0 = null)
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
     if ((0 != source.readInt())) ArrayList<ChecklistModel>().apply { repeat(source.readInt()) { add(ChecklistModel.CREATOR.createFromParcel(source)) } } else null,
      if ((0 != source.readInt())) source.readInt() != 0 else null,
        if ((0 != source.readInt())) source.readInt() else null,
                source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(result)
        writeString(reason)
        writeString(errorCode)
        writeString(devReason)
        // A present list writes flag 1, then its size, then each item, so three items give 1, 3
        // and the three item bodies. A null list writes a lone 0 and reads back as null, which
        // stays distinct from an empty list.
        checklists?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { model -> model.writeToParcel(this, flags) }
        } ?: writeInt(0)
        noDueDateTasks?.let {
            writeInt(1)
            // The Boolean is stored as an int after its flag: true gives 1, 1 and false gives 1,
            // 0.
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        pageIndex?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        writeString(todayFormattedDate)

        // Makes the with block yield Unit, which matches the return type of the overridden
        // writeToParcel.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChecklistsAssignedToMeModel> = object : Parcelable.Creator<ChecklistsAssignedToMeModel> {
            override fun createFromParcel(source: Parcel): ChecklistsAssignedToMeModel = ChecklistsAssignedToMeModel(
                source
            )
            override fun newArray(size: Int): Array<ChecklistsAssignedToMeModel?> = arrayOfNulls(size)
        }
    }
}
