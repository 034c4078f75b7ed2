/*
 * Carries the nested response Gson deserializes from enableStreamNotification or from
 * disableStreamNotification. When Gson serializes it, only the primary name is written. Parceling
 * writes a presence int and then, if the value is non-null, the nested object, and the Parcel
 * constructor consumes the same sequence.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnableStreamNotificationParser(
    @Expose
    @SerializedName("enableStreamNotification", alternate = ["disableStreamNotification"])
    var enableStreamNotification: GeneralApiResponseParser?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                GeneralApiResponseParser.createFromParcel(parcel)
            }
        }
    )

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        enableStreamNotification.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<EnableStreamNotificationParser> {
        override fun createFromParcel(parcel: Parcel): EnableStreamNotificationParser {
            return EnableStreamNotificationParser(parcel)
        }

        override fun newArray(size: Int): Array<EnableStreamNotificationParser?> {
            return arrayOfNulls(size)
        }
    }
}
