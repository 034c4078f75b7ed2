/*
 * Wraps the optional customAuthConfDetails JSON member so it can travel in a Parcel. writeToParcel
 * first writes an int, 0 or 1, that tells the reader whether a CustomAuthConfDetails follows. The
 * parcel constructor checks that flag and stops after the one int when the details were null.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomAuthConfDetailsParser(
    @Expose
    @SerializedName("customAuthConfDetails")
    var customAuthConfDetails: CustomAuthConfDetails?
): Parcelable {
    constructor(parcel: Parcel) : this(
        // A leading 0 marks missing details
        if (parcel.readInt() == 0) null else CustomAuthConfDetails.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val customAuthConfDetails = this.customAuthConfDetails
        if (customAuthConfDetails == null) {
            parcel.writeInt(0)
            // Returning here leaves nothing after the 0 flag, which is what the reading side
            // expects.
            return
        }
        parcel.writeInt(1)
        customAuthConfDetails.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomAuthConfDetailsParser> {
            override fun createFromParcel(parcel: Parcel): CustomAuthConfDetailsParser {
                return CustomAuthConfDetailsParser(parcel)
            }

            override fun newArray(size: Int): Array<CustomAuthConfDetailsParser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
