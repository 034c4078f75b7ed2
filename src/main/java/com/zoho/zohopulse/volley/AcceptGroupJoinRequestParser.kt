/*
 * Wraps the general API response that Gson reads from the JSON key "acceptGroupJoinRequest", and
 * parcels it by passing the parcel straight to that response.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AcceptGroupJoinRequestParser(

        @SerializedName("acceptGroupJoinRequest") @Expose
        var acceptGroupJoinRequest: GeneralApiResponseParser) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        acceptGroupJoinRequest.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AcceptGroupJoinRequestParser> {
        /**
         * Rebuilds the wrapper from whatever the wrapped type's CREATOR reads, mirroring
         * writeToParcel, which adds no fields of its own.
         */
        override fun createFromParcel(parcel: Parcel): AcceptGroupJoinRequestParser {
            return AcceptGroupJoinRequestParser(GeneralApiResponseParser.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AcceptGroupJoinRequestParser?> {
            return arrayOfNulls(size)
        }
    }
}
