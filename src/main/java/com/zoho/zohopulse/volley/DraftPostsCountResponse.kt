/*
 * Wraps the optional DraftPostsCount under the draftPostsCount key and parcels it with a leading
 * flag, so an absent object round-trips as null.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DraftPostsCountResponse(
    @Expose
    @SerializedName("draftPostsCount")
    val draftPostsCount: DraftPostsCount?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DraftPostsCountResponse> {
        override fun createFromParcel(parcel: Parcel): DraftPostsCountResponse {
            return DraftPostsCountResponse(parcel)
        }

        override fun newArray(size: Int): Array<DraftPostsCountResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * On a flag of 0 nothing else is read; on 1, DraftPostsCount's own constructor reads the count
     * flag, the count and the result that follow.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DraftPostsCount.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag before the nested object: 0 = null, 1 = object follows
        if (draftPostsCount == null) {
            parcel.writeInt(0)
            // Returning early writes only the single 0, which is all the Parcel constructor reads
            // in the null case.
            return
        }
        parcel.writeInt(1)
        draftPostsCount.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

}
