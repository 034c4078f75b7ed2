/*
 * Carries one reaction type and its count from JSON and parcels them as a string followed by an
 * int. No presence flag is used because count is a non-null Int.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReactionsItemModel(@SerializedName("type") @Expose var type: String? ="",
                              @SerializedName("count") @Expose var count: Int =0) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is itself named CREATOR and implements Parcelable.Creator, which gives
     * the class the static CREATOR field Android looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ReactionsItemModel> {
        override fun createFromParcel(parcel: Parcel): ReactionsItemModel {
            return ReactionsItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ReactionsItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
