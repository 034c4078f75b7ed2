/*
 * Holds the button text, description and color int for a must-read prompt, mapped from JSON and
 * passed through a Parcel. writeToParcel writes the two strings and then the int, and
 * createFromParcel reads them back in that order.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MustReadModel(
    @SerializedName("buttonText")
    @Expose
    var buttonText: String,
    @SerializedName("description")
    @Expose
    var description: String,
    @SerializedName("color")
    @Expose
    var color: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MustReadModel> {
        override fun createFromParcel(parcel: Parcel): MustReadModel {
            // The `!!` turns readString's nullable result into the non-null constructor types, so
            // a parcel carrying a null string in either slot throws here.
            return MustReadModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MustReadModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(buttonText)
        dest.writeString(description)
        dest.writeInt(color)
    }
}
