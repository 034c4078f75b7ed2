/*
 * Holds the optional drafts count and result string from a draft-posts-count response and parcels
 * them, writing a flag before the count so a null count stays distinct from zero.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DraftPostsCount(
    @Expose
    @SerializedName("draftsCount")
    val draftsCount: Int?,
    @Expose
    @SerializedName("result")
    val result: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DraftPostsCount> {
        override fun createFromParcel(parcel: Parcel): DraftPostsCount {
            return DraftPostsCount(parcel)
        }

        override fun newArray(size: Int): Array<DraftPostsCount?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the flag first, and a second readInt takes the count only when the flag is 1; the
     * string comes after, matching writeToParcel. A count of 3 is stored as 1, 3, then the result.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag before the count: 0 = null, 1 = value follows
        if (draftsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(draftsCount)
        }
        // writeString accepts null, so result needs no flag of its own.
        parcel.writeString(result)
    }

    override fun describeContents(): Int {
        return 0
    }

}
