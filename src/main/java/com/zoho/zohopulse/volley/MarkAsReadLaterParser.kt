/*
 * Holds the response of a mark or unmark read-later call as a Gson-mapped wrapper around one
 * optional GeneralApiResponseParser, and moves it across a Parcel. writeToParcel writes an int
 * presence marker before the nested payload, and CREATOR.createFromParcel reads that marker first,
 * so both sides must keep the same order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MarkAsReadLaterParser(

    @SerializedName(value = "markAsReadLater", alternate = ["unMarkAsReadLater"])
    @Expose
    var markAsReadLater: GeneralApiResponseParser?

):Parcelable{
    companion object CREATOR : Parcelable.Creator<MarkAsReadLaterParser> {
        override fun createFromParcel(parcel: Parcel): MarkAsReadLaterParser {
            return MarkAsReadLaterParser(
                parcel.readInt().let { marker ->
                    if (marker == 0) null else GeneralApiResponseParser.CREATOR.createFromParcel(
                        parcel
                    )
                })
        }

        override fun newArray(size: Int): Array<MarkAsReadLaterParser?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (markAsReadLater == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            markAsReadLater!!.writeToParcel(parcel, flags)
        }
    }
}
