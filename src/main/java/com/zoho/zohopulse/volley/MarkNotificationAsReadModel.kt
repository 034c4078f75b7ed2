/*
 * Carries the result string and optional canReadAll flag of a mark-notification-as-read response,
 * and parcels them in a fixed order: the string, then a presence marker, then the flag as an int.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MarkNotificationAsReadModel(

    @SerializedName("result")
    @Expose
    var result: String? = null,

    @SerializedName("canReadAll")
    @Expose
    var canReadAll: Boolean? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<MarkNotificationAsReadModel> {
        override fun createFromParcel(parcel: Parcel): MarkNotificationAsReadModel {
            return MarkNotificationAsReadModel(
                parcel.readString(),
                parcel.readInt().let {  marker->
                    if(marker == 0) null else parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<MarkNotificationAsReadModel?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        if (canReadAll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canReadAll!!) 1 else 0)
        }
    }
}
