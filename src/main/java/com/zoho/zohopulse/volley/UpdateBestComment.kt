/*
 * Holds status, result and error text fields mapped from JSON by their Gson names, and copies them
 * through an Android Parcel as five strings.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateBestComment (
    @SerializedName("status")
    @Expose
    var status: String? = null,
    @SerializedName("result")
    @Expose
    var result: String? = null,
    @SerializedName("reason")
    @Expose
    var reason: String? = null,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String? = null,
    @SerializedName("devReason")
    @Expose
    var devReason: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes five strings in a fixed order with no flags, since writeString takes null. The Parcel
     * constructor must read them back in this exact order, or the fields swap.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        out.writeString(result)
        out.writeString(reason)
        out.writeString(errorCode)
        out.writeString(devReason)
    }

    /**
     * The positional arguments map to status, result, reason, errorCode and devReason.
     */
    private constructor(`in`: Parcel) : this(
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString()
    ) {}

    companion object CREATOR : Parcelable.Creator<UpdateBestComment> {
        override fun createFromParcel(parcel: Parcel): UpdateBestComment {
            return UpdateBestComment(parcel)
        }

        override fun newArray(size: Int): Array<UpdateBestComment?> {
            return arrayOfNulls<UpdateBestComment>(size)
        }
    }
}
