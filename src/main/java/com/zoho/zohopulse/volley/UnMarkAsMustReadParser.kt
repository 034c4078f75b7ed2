/*
 * Wraps one GeneralApiResponseParser result for Gson and carries it across a Parcel behind a 0/1
 * presence marker. The private constructor reads that marker back in the same order it was
 * written.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnMarkAsMustReadParser(

    @Expose
    @SerializedName(value = "unMarkAsMustRead", alternate = ["markStreamAsRead"])
    var unMarkAsMustRead: GeneralApiResponseParser?


) : Parcelable {
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GeneralApiResponseParser.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Writes 0 for null. Otherwise it writes 1, then the nested object's own fields, which the
        // constructor hands to that class's creator.
        if (unMarkAsMustRead == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            unMarkAsMustRead!!.writeToParcel(parcel, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<UnMarkAsMustReadParser> {
        override fun createFromParcel(parcel: Parcel): UnMarkAsMustReadParser {
            return UnMarkAsMustReadParser(parcel)
        }

        override fun newArray(size: Int): Array<UnMarkAsMustReadParser?> {
            return arrayOfNulls(size)
        }
    }
}
