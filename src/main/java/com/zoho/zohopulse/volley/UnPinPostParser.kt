/*
 * Holds the object found under the JSON key unPinPost and carries it through an Android Parcel,
 * where it is stored as one int flag: 0 for null, or 1 followed by the nested object's own parcel
 * data.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnPinPostParser (
    @SerializedName("unPinPost")
    @Expose
    var unPinPost: GeneralApiResponseParser?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (unPinPost == null) {
            out.writeInt(0)
        } else {
            // The 1 flag tells the Parcel constructor to read the nested object next, so the
            // writer and the reader must keep this order.
            out.writeInt(1)
            unPinPost!!.writeToParcel(out, flags)
        }
    }

    private constructor(`in`: Parcel) : this (
        unPinPost = if (`in`.readInt() == 0) null else GeneralApiResponseParser.CREATOR.createFromParcel(`in`)
    ) {}

    companion object CREATOR : Parcelable.Creator<UnPinPostParser> {
        override fun createFromParcel(parcel: Parcel): UnPinPostParser {
            return UnPinPostParser(parcel)
        }

        override fun newArray(size: Int): Array<UnPinPostParser?> {
            return arrayOfNulls<UnPinPostParser>(size)
        }
    }

}
