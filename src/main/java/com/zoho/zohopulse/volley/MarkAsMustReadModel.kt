/*
 * Holds a mark-as-must-read reply that Gson fills from the result, reason and mustRead keys, and
 * lets Android pass it through a Parcel. writeToParcel and the secondary constructor share one
 * layout: result, then reason, then an int flag, then the MustReadModel fields only when the flag
 * is 1.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.MustReadModel

data class MarkAsMustReadModel(
    @field:SerializedName("result")
    @field:Expose
    var result: String?,

    @field:SerializedName("reason")
    @field:Expose
    var reason: String?,

    @field:SerializedName("mustRead")
    @field:Expose
    var mustRead: MustReadModel?
) : Parcelable {
    /**
     * Reads values in the same order they were written; reading any value out of order shifts
     * every later one, so changes here must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // a leading 0 marks a missing mustRead
        if (parcel.readInt() == 0) null else MustReadModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        val mustRead = this.mustRead
        if (mustRead == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        mustRead.writeToParcel(parcel, flags)
    }

    /**
     * Nothing here is a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarkAsMustReadModel> {
        override fun createFromParcel(parcel: Parcel): MarkAsMustReadModel {
            return MarkAsMustReadModel(parcel)
        }

        override fun newArray(size: Int): Array<MarkAsMustReadModel?> {
            return arrayOfNulls(size)
        }
    }
}
