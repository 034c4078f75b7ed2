/*
 * Wraps a nullable ScheduleRepetitionEventModel under the scheduleRepetitionEvent JSON key and
 * makes the wrapper Parcelable. Writing puts a presence flag first and then, only when the model
 * exists, the model's own five strings. Reading checks that flag before handing off to the model's
 * CREATOR, so both sides stay aligned.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScheduleRepetitionEventParser(
    @field:Expose @field:SerializedName("scheduleRepetitionEvent")var scheduleRepetitionEvent: ScheduleRepetitionEventModel?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduleRepetitionEventParser> {
            override fun createFromParcel(parcel: Parcel): ScheduleRepetitionEventParser {
                return ScheduleRepetitionEventParser(
                    scheduleRepetitionEvent = if (parcel.readInt() == 0) null else ScheduleRepetitionEventModel.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ScheduleRepetitionEventParser?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val scheduleRepetitionEvent = scheduleRepetitionEvent
        // A leading 0/1 flag marks whether the nested model follows
        if (scheduleRepetitionEvent == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            scheduleRepetitionEvent.writeToParcel(parcel,flags)
        }
    }
}
