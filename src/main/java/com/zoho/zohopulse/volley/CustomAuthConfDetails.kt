/*
 * Holds tpServiceType and url with result, reason, errorCode and devReason strings, which Gson
 * fills from JSON and which can travel in Android parcels. The parcel constructor reads six
 * strings in the same order writeToParcel writes them. The values carry no tags, so reordering
 * either side would shift every field.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomAuthConfDetails(

    @Expose
    @SerializedName("tpServiceType")
    var tpServiceType: String?,
    @Expose
    @SerializedName("url")
    var url: String?,
    @Expose
    @SerializedName("result")
    var result: String? = null,
    @Expose
    @SerializedName("reason")
    var reason: String? = null,
    @Expose
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @Expose
    @SerializedName("devReason")
    var devReason: String? = null
) : Parcelable {
    /**
     * Reads by position: the first string becomes tpServiceType and the sixth becomes devReason,
     * and nulls survive because writeString records them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tpServiceType)
        parcel.writeString(url)
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    /**
     * Zero means the flattened contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomAuthConfDetails> {
            override fun createFromParcel(parcel: Parcel): CustomAuthConfDetails {
                return CustomAuthConfDetails(parcel)
            }

            override fun newArray(size: Int): Array<CustomAuthConfDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
