/*
 * Wraps the JSON "infoAboutPartition" object so Gson can fill it and Android can pass it through a
 * Parcel. Writing emits a presence int and, when the model exists, hands the Parcel to the model's
 * own writeToParcel. The Parcel constructor reads that same int first and then uses the model's
 * CREATOR, so both sides must keep this order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.InfoAboutPartitionModel

data class InfoAboutPartitionParser(

    @SerializedName("infoAboutPartition")
    @Expose
    var infoAboutPartition: com.zoho.zohopulse.main.model.InfoAboutPartitionModel?

) : Parcelable {
    // A leading int flags whether the model follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else InfoAboutPartitionModel.CREATOR.createFromParcel(parcel)) {
    }

    /**
     * Example: a null model writes only 0, so the reader sees 0 and never calls
     * InfoAboutPartitionModel's CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (infoAboutPartition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            infoAboutPartition?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InfoAboutPartitionParser> = object : Parcelable.Creator<InfoAboutPartitionParser> {
            override fun createFromParcel(parcel: Parcel): InfoAboutPartitionParser {
                return InfoAboutPartitionParser(parcel)
            }

            override fun newArray(size: Int): Array<InfoAboutPartitionParser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
