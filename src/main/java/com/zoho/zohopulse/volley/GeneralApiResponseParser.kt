/*
 * Holds the result, reason, errorCode and devReason strings that Gson fills from a JSON response,
 * and lets the object travel through an Android Parcel. writeToParcel and the Parcel constructor
 * must handle the four strings in one shared order, because the parcel stores values with no field
 * names. CREATOR relies on that order when it rebuilds an instance.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeneralApiResponseParser(
        @SerializedName("result") @Expose var result: String? = null,
        @SerializedName("reason") @Expose var reason: String? = null,
        @SerializedName("errorCode") @Expose var errorCode: String? = null,
        @SerializedName("devReason") @Expose var devReason: String? = null
) : Parcelable {
    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, so any reordering must
     * change both places together.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Android Parcelable framework looks up a static
     * field of that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<GeneralApiResponseParser> {
        override fun createFromParcel(parcel: Parcel): GeneralApiResponseParser {
            return GeneralApiResponseParser(parcel)
        }

        override fun newArray(size: Int): Array<GeneralApiResponseParser?> {
            return arrayOfNulls(size)
        }
    }
}
