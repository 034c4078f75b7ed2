/*
 * Wraps a nested GeneralApiResponseParser that Gson reads from either the enableAnonymousComments
 * or the disableAnonymousComments key, and makes it Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor share one layout: an int presence flag,
 * followed by the nested object's own data only when the flag is 1.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnableAnonymousCommentsParser(
    @Expose
    @SerializedName("enableAnonymousComments", alternate = ["disableAnonymousComments"])
    var enableAnonymousComments: GeneralApiResponseParser?
) : Parcelable {
    /**
     * The flag is read first, and 0 yields null without reading anything more, so this read order
     * must mirror writeToParcel exactly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                GeneralApiResponseParser.createFromParcel(parcel)
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        enableAnonymousComments.let{anonymousCommentsResult ->
            if (anonymousCommentsResult == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                anonymousCommentsResult.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<EnableAnonymousCommentsParser> {
        override fun createFromParcel(parcel: Parcel): EnableAnonymousCommentsParser {
            return EnableAnonymousCommentsParser(parcel)
        }

        override fun newArray(size: Int): Array<EnableAnonymousCommentsParser?> {
            return arrayOfNulls(size)
        }
    }

}
