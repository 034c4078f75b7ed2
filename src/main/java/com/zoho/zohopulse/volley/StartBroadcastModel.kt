/*
 * Holds the single "result" string of a start-broadcast reply, mapped by Gson from JSON. It also
 * travels between Android components as a Parcelable that writes and reads only that one nullable
 * string.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StartBroadcastModel(
        @Expose
        @SerializedName("result")
        var result: String? = null) : Parcelable{

    /**
     * Reads back the one string that writeToParcel wrote. A null result survives the round trip
     * because writeString and readString both accept null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartBroadcastModel> {
        override fun createFromParcel(parcel: Parcel): StartBroadcastModel {
            return StartBroadcastModel(parcel)
        }

        override fun newArray(size: Int): Array<StartBroadcastModel?> {
            return arrayOfNulls(size)
        }
    }
}
