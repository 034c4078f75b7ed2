/*
 * Carries one secondary tab's name, id, type and counts, read from JSON through Gson and passed
 * between Android components as a Parcelable. writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two must change together.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SecondaryTabsModel(
    @Expose
    @SerializedName("name")
    var name: String?,
    @Expose
    @SerializedName("id")
    var id: String?,
    @Expose
    @SerializedName("count")
    var count: Int?,
    @Expose
    @SerializedName("type")
    var type: String?,
    @SerializedName("tasksCount")
    var tasksCount: Int? = 0,
    @SerializedName("townhallsCount")
    var townhallsCount: Int? = 0,
    @SerializedName("checklistsCount")
    var checklistsCount: Int? = 0,
    @SerializedName("eventsCount")
    var eventsCount: Int? = 0
) : Parcelable {
    // Each nullable Int is preceded by a presence flag (0 = null, 1 = value follows)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    /**
     * Each Int is written as a flag plus a value: count = 5 writes 1 then 5, while null writes a
     * lone 0. A reader that skipped the flag would shift every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        val count = this.count
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeString(type)
        val tasksCount = this.tasksCount
        if (tasksCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tasksCount)
        }
        val townhallsCount = this.townhallsCount
        if (townhallsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(townhallsCount)
        }
        val checklistsCount = this.checklistsCount
        if (checklistsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(checklistsCount)
        }
        val eventsCount = this.eventsCount
        if (eventsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventsCount)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SecondaryTabsModel> {
            override fun createFromParcel(parcel: Parcel): SecondaryTabsModel {
                return SecondaryTabsModel(parcel)
            }

            override fun newArray(size: Int): Array<SecondaryTabsModel?> {
                return arrayOfNulls(size)
            }
        }
    }


}
