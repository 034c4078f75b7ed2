/*
 * Carries a single recording duration, which defaults to -1, across Android components as a
 * Parcelable; the parcel constructor reads back the one int that writeToParcel writes.
 */
package com.zoho.creator.ui.camera.utils

import android.os.Parcel
import android.os.Parcelable

data class VideoFieldProperties(var recordDuration : Int = -1) : Parcelable {
    /**
     * Builds with the default first, then overwrites recordDuration with the parcel's int.
     */
    constructor(parcel: Parcel) : this() {
        recordDuration = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recordDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoFieldProperties> {
        override fun createFromParcel(parcel: Parcel): VideoFieldProperties {
            return VideoFieldProperties(parcel)
        }

        override fun newArray(size: Int): Array<VideoFieldProperties?> {
            return arrayOfNulls(size)
        }
    }

}
