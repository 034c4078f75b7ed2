/*
 * Holds one user's timesheet summary, filled by Gson from the fields marked @Expose, and lets it
 * be passed through a Parcel. The secondary constructor must read values in exactly the order
 * writeToParcel writes them: three strings, two flag-and-value booleans, then the formatted
 * timesheet string.
 */
package com.zoho.zohopulse.main.tasks.timelog.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserTimesheetModel(
    @Expose @SerializedName("zuid") var zuid: String? = null,
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("canFollow") var canFollow: Boolean? = null,
    @Expose @SerializedName("hasCustomImg") var hasCustomImg: Boolean? = null,
    @Expose @SerializedName("formattedTimeSheet") var formattedTimeSheet: String? = null
) : Parcelable {
    // Nullable booleans are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zuid)
        parcel.writeString(id)
        parcel.writeString(name)
        // Copied into a local so the null check smart-casts; null writes only a 0 flag, while true
        // writes 1 then 1 and false writes 1 then 0.
        val canFollow = canFollow
        if (canFollow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canFollow) 1 else 0)
        }
        val hasCustomImg = hasCustomImg
        if (hasCustomImg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasCustomImg) 1 else 0)
        }
        parcel.writeString(formattedTimeSheet)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserTimesheetModel> {
        override fun createFromParcel(parcel: Parcel): UserTimesheetModel {
            return UserTimesheetModel(parcel)
        }

        /**
         * Returns an all-null array that the framework fills when unparceling arrays of this type.
         */
        override fun newArray(size: Int): Array<UserTimesheetModel?> {
            return arrayOfNulls(size)
        }
    }

}
