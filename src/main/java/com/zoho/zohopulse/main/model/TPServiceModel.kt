/*
 * Describes a service entry by type, name and whether it is a link, parsed from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor use
 * the same field order.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TPServiceModel(
    @SerializedName("type")
    @Expose
    var type: String? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("isLink")
    @Expose
    var isLink: Boolean? = null
) : Parcelable {
    // isLink is preceded by a presence flag (0 = null, 1 = value follows)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    /**
     * Writes type and name, then isLink as a flag plus 1 or 0. A null isLink writes a single 0,
     * and the constructor stops reading there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        val isLink = this.isLink
        if (isLink == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLink) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TPServiceModel> {
            override fun createFromParcel(parcel: Parcel): TPServiceModel {
                return TPServiceModel(parcel)
            }

            override fun newArray(size: Int): Array<TPServiceModel?> {
                return arrayOfNulls(size)
            }
        }
    }


}
