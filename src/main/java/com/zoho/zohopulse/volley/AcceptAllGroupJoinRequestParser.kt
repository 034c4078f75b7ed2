/*
 * Wraps the general API response that Gson reads from the JSON key "acceptAllGroupJoinRequest".
 * Parceling is delegated entirely to the wrapped response.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AcceptAllGroupJoinRequestParser(

        @SerializedName("acceptAllGroupJoinRequest") @Expose
        var acceptAllGroupJoinRequest: GeneralApiResponseParser) : Parcelable {

    /**
     * Writes nothing of its own, so the parcel holds exactly what the wrapped response writes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        acceptAllGroupJoinRequest.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AcceptAllGroupJoinRequestParser> {
        /**
         * Reads back through the wrapped type's CREATOR, which must consume what its writeToParcel
         * wrote.
         */
        override fun createFromParcel(parcel: Parcel): AcceptAllGroupJoinRequestParser {
            return AcceptAllGroupJoinRequestParser(GeneralApiResponseParser.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AcceptAllGroupJoinRequestParser?> {
            return arrayOfNulls(size)
        }
    }
}
