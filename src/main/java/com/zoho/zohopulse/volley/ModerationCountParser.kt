/*
 * Wraps a required ModerationCountModel under the JSON key moderationCount, and parcels it by
 * delegating straight to the model's writeToParcel and creator.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ModerationCountParser(
    @SerializedName("moderationCount")
    @Expose
    var moderationCount: ModerationCountModel
):Parcelable{
    companion object CREATOR : Parcelable.Creator<ModerationCountParser> {
        override fun createFromParcel(parcel: Parcel): ModerationCountParser {
            return ModerationCountParser(
                ModerationCountModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ModerationCountParser?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No presence marker is written because the field is non-null, so the parcel holds only the
     * model's fields and createFromParcel reads them directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        moderationCount.writeToParcel(parcel, flags)
    }
}
