/*
 * Carries one nullable meeting join link and makes it Parcelable. writeToParcel writes that single
 * string and the CREATOR reads it back, so a null link stays null.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable

data class OnlineMeetingModel(
    var joinLink: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(joinLink)
    }

    companion object CREATOR : android.os.Parcelable.Creator<OnlineMeetingModel> {
        override fun createFromParcel(parcel: Parcel): OnlineMeetingModel {
            // Reads the only value writeToParcel wrote.
            return OnlineMeetingModel(parcel.readString())
        }

        override fun newArray(size: Int): Array<OnlineMeetingModel?> {
            return arrayOfNulls(size)
        }
    }
}
