/*
 * Wraps one UpdateScheduledPostTimeModel, which Gson fills from either the updateScheduledPostTime
 * or the setPostReminder JSON key. It parcels the model behind a leading int flag, so a null model
 * survives the round trip.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateScheduledPostTimeParser(
    @SerializedName(value = "updateScheduledPostTime", alternate = ["setPostReminder"]) @Expose
    var updateScheduledPostTime: UpdateScheduledPostTimeModel?
): Parcelable {
    // A leading int marks whether the model follows (0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else UpdateScheduledPostTimeModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val model = updateScheduledPostTime
        if (model == null) {
            // A null model writes only the 0 flag, which the constructor reads back as null.
            parcel.writeInt(0)
            return
        }
        // Flag 1 tells the reading constructor that the model's own strings follow.
        parcel.writeInt(1)
        model.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateScheduledPostTimeParser> {
        override fun createFromParcel(parcel: Parcel): UpdateScheduledPostTimeParser {
            return UpdateScheduledPostTimeParser(parcel)
        }

        override fun newArray(size: Int): Array<UpdateScheduledPostTimeParser?> {
            return arrayOfNulls(size)
        }
    }
}
