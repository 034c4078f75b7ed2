/*
 * Wraps the GeneralApiResponseParser found under the "unPinComment" JSON key and parcels it behind
 * a 0/1 presence marker. The private constructor reads the marker back in the same order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The field defaults to null, so the class can be built with no arguments.
 */
data class UnPinCommentParser(

    @Expose
    @SerializedName("unPinComment")
    var unPinComment: GeneralApiResponseParser? = null


) : Parcelable {
    /**
     * Marker 0 gives null. Otherwise the nested response is rebuilt by its own creator.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GeneralApiResponseParser.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Writes 0 for null, or 1 followed by the nested response's own fields.
        if (unPinComment == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            unPinComment!!.writeToParcel(parcel, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<UnPinCommentParser> {
        override fun createFromParcel(parcel: Parcel): UnPinCommentParser {
            return UnPinCommentParser(parcel)
        }

        override fun newArray(size: Int): Array<UnPinCommentParser?> {
            return arrayOfNulls(size)
        }
    }
}
