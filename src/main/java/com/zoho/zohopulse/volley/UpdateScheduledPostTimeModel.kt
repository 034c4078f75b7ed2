/*
 * Holds the result, reason and formatted time that Gson fills from a JSON response. It can also
 * travel through an Android Parcel, with its three strings written in a fixed order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateScheduledPostTimeModel(
    @SerializedName("result")
    @Expose
    var result: String?,
    @SerializedName("reason")
    @Expose
    var reason: String?,
    @SerializedName("formatedTime")
    @Expose
    var formatedTime: String?
):Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them. Changing one order
     * without the other would swap the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(formatedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UpdateScheduledPostTimeModel> {
        override fun createFromParcel(parcel: Parcel): UpdateScheduledPostTimeModel {
            return UpdateScheduledPostTimeModel(parcel)
        }

        override fun newArray(size: Int): Array<UpdateScheduledPostTimeModel?> {
            return arrayOfNulls(size)
        }
    }
}
