/*
 * Wraps a ModerationItemsModel under the moderationItems key so Gson can parse a response whose
 * payload sits one level down. The wrapper is also Parcelable.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ModerationItemsParser(
    @Expose
    @SerializedName("moderationItems")
    var moderationItems: ModerationItemsModel
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModerationItemsParser> {
            // Reads directly from the same Parcel with no marker of its own, because writeToParcel
            // writes only the inner model. The field is non-null, so it needs no null flag.
            override fun createFromParcel(parcel: Parcel): ModerationItemsParser {
                return ModerationItemsParser(
                    moderationItems = ModerationItemsModel.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }

            override fun newArray(size: Int): Array<ModerationItemsParser?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        moderationItems.writeToParcel(dest, flags)
    }


}
