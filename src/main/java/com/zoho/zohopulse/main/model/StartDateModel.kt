package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A task's start or end date as the server sends it, split into its parts; any part may be absent.
 */
data class StartDateModel(
    @Expose @SerializedName("year") var year: Int? = null,
    @Expose @SerializedName("month") var month: Int? = null,
    @Expose @SerializedName("date") var date: Int? = null,
    @Expose @SerializedName("hour") var hour: Int? = null,
    @Expose @SerializedName("minute") var minute: Int? = null,
    @Expose @SerializedName("second") var second: Int? = null
) : Parcelable {

    // Each part is written as a presence int followed by its value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        for (value in listOf(year, month, date, hour, minute, second)) {
            value?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StartDateModel> {
        private fun readPart(parcel: Parcel): Int? =
            if (parcel.readInt() == 0) null else parcel.readInt()

        override fun createFromParcel(parcel: Parcel): StartDateModel = StartDateModel(
            readPart(parcel), readPart(parcel), readPart(parcel),
            readPart(parcel), readPart(parcel), readPart(parcel)
        )

        override fun newArray(size: Int): Array<StartDateModel?> = arrayOfNulls(size)
    }
}
