/*
 * Wraps an optional MarkNotificationAsReadModel under the JSON key markNotificationAsRead. It
 * parcels it by writing a 0 or 1 presence marker, followed by the model's own fields when the
 * marker is 1.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MarkNotificationAsReadParser(

    @SerializedName("markNotificationAsRead")
    @Expose
    var markNotificationAsRead: MarkNotificationAsReadModel? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<MarkNotificationAsReadParser> {
        override fun createFromParcel(parcel: Parcel): MarkNotificationAsReadParser {
            return MarkNotificationAsReadParser(
                parcel.readInt().let { marker->
                    if(marker == 0) null else MarkNotificationAsReadModel.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<MarkNotificationAsReadParser?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (markNotificationAsRead == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            markNotificationAsRead!!.writeToParcel(parcel, flags)
        }
    }
}
