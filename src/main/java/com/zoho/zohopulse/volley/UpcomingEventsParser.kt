/*
 * Wraps the UpcomingEventsModel found under the JSON key upcomingEvents and carries it through an
 * Android Parcel as a 0 or 1 flag, followed, when the flag is 1, by the model's own parcel data.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpcomingEventsParser (
    @SerializedName("upcomingEvents")
    @Expose
    var upcomingEvents: UpcomingEventsModel?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (upcomingEvents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            upcomingEvents!!.writeToParcel(out, flags)
        }
    }

    /**
     * Reads the flag first and calls UpcomingEventsModel.CREATOR only when the flag is nonzero,
     * mirroring writeToParcel, so a null model comes back as null.
     */
    private constructor(`in`: Parcel) : this (
        upcomingEvents = if (`in`.readInt() == 0) null else UpcomingEventsModel.CREATOR.createFromParcel(`in`)
    ) {}

    companion object CREATOR : Parcelable.Creator<UpcomingEventsParser> {
        override fun createFromParcel(parcel: Parcel): UpcomingEventsParser {
            return UpcomingEventsParser(parcel)
        }

        override fun newArray(size: Int): Array<UpcomingEventsParser?> {
            return arrayOfNulls<UpcomingEventsParser>(size)
        }
    }
}
