/*
 * Wraps the nested response under the JSON key rejectAllGroupJoinRequest so Gson can parse it and
 * Android can pass it between components as a Parcelable.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RejectAllGroupJoinRequestParser(@Expose
                                           @SerializedName("rejectAllGroupJoinRequest")
                                           var rejectAllGroupJoinRequest: GeneralApiResponseParser) : Parcelable {
    /**
     * Reads the parcel by handing it to the nested type's CREATOR. This matches writeToParcel,
     * which writes only that nested object, so both sides use the same field order.
     */
    constructor(parcel: Parcel) : this(
            GeneralApiResponseParser.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        rejectAllGroupJoinRequest.writeToParcel(parcel, flags)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RejectAllGroupJoinRequestParser> {
        override fun createFromParcel(parcel: Parcel): RejectAllGroupJoinRequestParser {
            return RejectAllGroupJoinRequestParser(parcel)
        }

        override fun newArray(size: Int): Array<RejectAllGroupJoinRequestParser?> {
            return arrayOfNulls(size)
        }
    }
}
