/*
 * Holds the leave-group response, a nullable assignAdmin flag and four status strings, filled by
 * Gson from JSON and parcelled for Android. Because Parcel has no nullable boolean, assignAdmin is
 * stored as one or two ints, and the strings follow in fixed order. The Parcel constructor must
 * consume them in exactly that order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeaveGroupModel(

        @SerializedName("assignAdmin")
        @Expose
        var assignAdmin : Boolean?,

        @SerializedName("result")
        @Expose
        var result: String?,

        @SerializedName("reason")
        @Expose
        var reason: String?,

        @SerializedName("errorCode")
        @Expose
        var errorCode: String?,

        @SerializedName("devReason")
        @Expose
        var devReason: String?

) : Parcelable {
    /**
     * Example: the ints 1, 1 give true, 1, 0 give false, and a lone 0 gives null, after which the
     * next read is the result string.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    /**
     * Creates an empty instance with every field null.
     */
    constructor():this(null,null,null,null,null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null is written as a single 0; otherwise a 1 followed by the value
        if (assignAdmin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Null and false would otherwise both be stored as 0, so the leading flag is what
            // tells them apart.
            parcel.writeInt( if (assignAdmin==true) 1 else 0)
        }
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaveGroupModel> = object : Parcelable.Creator<LeaveGroupModel> {
            override fun createFromParcel(parcel: Parcel): LeaveGroupModel {
                return LeaveGroupModel(parcel)
            }

            override fun newArray(size: Int): Array<LeaveGroupModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
