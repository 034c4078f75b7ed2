/*
 * Wraps the createStreamAlarm JSON member and parcels it by handing the work straight to
 * CreateStreamAlarmModel. Unlike the nullable wrappers, it writes no presence flag, so the parcel
 * holds only the model's own data.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateStreamAlarmParser(
    @Expose
    @SerializedName("createStreamAlarm")
    var createStreamAlarm: CreateStreamAlarmModel
): Parcelable {
    /**
     * Reads the model with no leading flag, which matches writeToParcel because it writes none.
     */
    constructor(parcel: Parcel) : this(
        CreateStreamAlarmModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        createStreamAlarm.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreateStreamAlarmParser> {
            override fun createFromParcel(parcel: Parcel): CreateStreamAlarmParser {
                return CreateStreamAlarmParser(parcel)
            }

            override fun newArray(size: Int): Array<CreateStreamAlarmParser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
