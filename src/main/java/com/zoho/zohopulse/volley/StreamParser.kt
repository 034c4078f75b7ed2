/*
 * Carries one stream from a server reply together with the result, reason, errorCode and devReason
 * strings, all mapped by Gson. As a Parcelable it writes a presence flag and the nested
 * ConnectSingleStreamModel first, then the four strings. The Parcel constructor reads them back in
 * exactly this order, so adding or moving a field means changing both sides.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

data class StreamParser(
    @SerializedName("stream")
    @Expose
    var stream: ConnectSingleStreamModel? = null,
    @SerializedName("result")
    @Expose
    var result: String? = null,
    @SerializedName("reason")
    @Expose
    var reason: String? = null,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String? = null,
    @SerializedName("devReason")
    @Expose
    var devReason: String? = null
):Parcelable {
    // A leading 0/1 marks whether the stream follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ConnectSingleStreamModel.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val model = this.stream
        // With no stream only the 0 flag is written, and the reader goes straight on to the four
        // strings.
        if (model == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            model.writeToParcel(parcel, flags)
        }
        // The strings follow the stream in declaration order. For example, result "success" with a
        // null reason is read back as the same two values in the same slots.
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StreamParser> {
        override fun createFromParcel(parcel: Parcel): StreamParser {
            return StreamParser(parcel)
        }

        override fun newArray(size: Int): Array<StreamParser?> {
            return arrayOfNulls(size)
        }
    }
}
