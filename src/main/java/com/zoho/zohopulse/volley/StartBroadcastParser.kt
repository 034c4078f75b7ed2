/*
 * Wraps a StartBroadcastModel under the JSON key "startBroadcast" and makes it Parcelable.
 * writeToParcel writes a 0 flag for a missing model, or a 1 followed by the model's own fields.
 * The Parcel constructor reads that flag first to decide whether to rebuild the model.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StartBroadcastParser(
        @Expose
        @SerializedName("startBroadcast")
        var startBroadcast: StartBroadcastModel? = null) : Parcelable{
    // A leading 0/1 marks whether the model follows
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else StartBroadcastModel.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val model = this.startBroadcast
        if (model == null) {
            parcel.writeInt(0)
            // Returning here keeps the model's string out of the parcel, so the reader sees only
            // the 0 flag and builds a null model.
            return
        }
        parcel.writeInt(1)
        // The model writes its own string, which StartBroadcastModel.CREATOR reads back right
        // after the 1 flag.
        model.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartBroadcastParser> {
        override fun createFromParcel(parcel: Parcel): StartBroadcastParser {
            return StartBroadcastParser(parcel)
        }

        override fun newArray(size: Int): Array<StartBroadcastParser?> {
            return arrayOfNulls(size)
        }
    }
}
