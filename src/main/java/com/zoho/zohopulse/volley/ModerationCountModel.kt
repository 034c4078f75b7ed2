/*
 * Maps the moderation count response, three strings and three optional counts, from JSON through
 * Gson and flattens it into a Parcel. writeToParcel writes the strings, then for each count an int
 * marker followed by the value when present. createFromParcel reads in the same sequence, so
 * reordering either side shifts every later read.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ModerationCountModel(
    @SerializedName("result")
    @Expose
    var result: String?,
    @SerializedName("reason")
    @Expose
    var reason:String?,

    @SerializedName("errorCode")
    @Expose
    var errorCode:String?,

    @SerializedName("count")
    @Expose
    var count: Int?,

    @SerializedName("requestsCount")
    @Expose
    var requestsCount:Int?,

    @SerializedName("myModerationCount")
    @Expose
    var myModerationCount:Int?
):Parcelable{
    companion object CREATOR : Parcelable.Creator<ModerationCountModel> {
        override fun createFromParcel(parcel: Parcel): ModerationCountModel {
            return ModerationCountModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let{ count->if(count == 0) null else parcel.readInt()},
                parcel.readInt().let{ count->if(count == 0) null else parcel.readInt()},
                parcel.readInt().let{ count->if(count == 0) null else parcel.readInt()}
            )
        }

        override fun newArray(size: Int): Array<ModerationCountModel?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        // A count of 0 is still written with marker 1, so zero and null stay distinct after
        // unparcelling.
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count!!)
        }
        if (requestsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestsCount!!)
        }
        if (myModerationCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(myModerationCount!!)
        }
    }
}
