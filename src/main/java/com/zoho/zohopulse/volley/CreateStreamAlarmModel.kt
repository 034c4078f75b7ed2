/*
 * Holds an optional AlarmModel and result, reason, errorCode and devReason strings, which Gson
 * fills from JSON and which can pass between Android components as a Parcelable. The parcel
 * constructor reads values back in the same order writeToParcel writes them: a presence int, then
 * the alarm unless that int is 0, then the four strings. Android rebuilds instances through
 * CREATOR, so any new field must be added to both methods at the same position.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.AlarmModel

data class CreateStreamAlarmModel(

    @Expose
    @SerializedName("alarm")
    var alarm: AlarmModel? = null,
    @Expose
    @SerializedName("result")
    var result: String? = null,
    @Expose
    @SerializedName("reason")
    var reason: String? = null,
    @Expose
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @Expose
    @SerializedName("devReason")
    var devReason: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // A leading 0 marks a missing alarm
        if (parcel.readInt() == 0) null else AlarmModel.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied to a local so the smart cast to non-null holds, which Kotlin does not allow on a
        // mutable var property.
        val alarm = this.alarm
        if (alarm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            alarm.writeToParcel(parcel, flags)
        }
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreateStreamAlarmModel> {
            override fun createFromParcel(parcel: Parcel): CreateStreamAlarmModel {
                return CreateStreamAlarmModel(parcel)
            }

            override fun newArray(size: Int): Array<CreateStreamAlarmModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
