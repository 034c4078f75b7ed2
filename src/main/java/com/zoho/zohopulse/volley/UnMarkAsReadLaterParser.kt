/*
 * Wraps the GeneralApiResponseParser found under the "unMarkAsReadLater" JSON key and carries it
 * across a Parcel. A 0/1 presence marker comes first, followed by the nested object's fields when
 * present.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnMarkAsReadLaterParser(

    @Expose
    @SerializedName("unMarkAsReadLater")
    var unMarkAsReadLater: GeneralApiResponseParser?


) : Parcelable {
    /**
     * Marker 0 restores null. Marker 1 passes the rest of the parcel to GeneralApiResponseParser's
     * creator.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GeneralApiResponseParser.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Writes the marker before the nested fields so the constructor knows whether to read
        // them.
        if (unMarkAsReadLater == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            unMarkAsReadLater!!.writeToParcel(parcel, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<UnMarkAsReadLaterParser> {
        override fun createFromParcel(parcel: Parcel): UnMarkAsReadLaterParser {
            return UnMarkAsReadLaterParser(parcel)
        }

        override fun newArray(size: Int): Array<UnMarkAsReadLaterParser?> {
            return arrayOfNulls(size)
        }
    }
}
