/*
 * Represents a quick link with its name, URL and ordering position, read from JSON by Gson and
 * passed between components as a Parcelable. The three strings are written as they are, and the
 * nullable position is written as a presence flag plus its value.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuickLinksModel(
    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("url")
    @Expose
    var url: String? = null,

    @SerializedName("position")
    @Expose
    var position: Int? = null
) : Parcelable {
    /**
     * The no-argument form sets position to -1, unlike the primary defaults, which leave it null.
     */
    constructor() : this(null, null, null, -1)

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(url)
        // A null position writes only 0, while a position of 3 writes 1 then 3, and the
        // constructor reads the same pattern back.
        if (position == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(position!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QuickLinksModel> {
            override fun createFromParcel(parcel: Parcel): QuickLinksModel = QuickLinksModel(parcel)

            override fun newArray(size: Int): Array<QuickLinksModel?> = arrayOfNulls(size)
        }
    }
}
