/*
 * Carries the outcome of a schedule-repetition request: a stream id plus result, reason, error
 * code and developer reason strings. Gson fills it from JSON, and it passes between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the five
 * strings in the same order, because a Parcel holds values by position, not by name.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScheduleRepetitionEventModel(
    @field:Expose @field:SerializedName("streamId") var streamId: String?,
    @field:Expose @field:SerializedName("result") var result: String? = null,
    @field:Expose @field:SerializedName("reason") var reason: String? = null,
    @field:Expose @field:SerializedName("errorCode") var errorCode: String? = null,
    @field:Expose @field:SerializedName("devReason") var devReason: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduleRepetitionEventModel> {
            override fun createFromParcel(parcel: Parcel): ScheduleRepetitionEventModel {
                // Reads follow the write order of streamId, result, reason, errorCode, devReason,
                // and a null string that was written reads back as null.
                return ScheduleRepetitionEventModel(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
            }

            override fun newArray(size: Int): Array<ScheduleRepetitionEventModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.streamId)
        parcel.writeString(this.result)
        parcel.writeString(this.reason)
        parcel.writeString(this.errorCode)
        parcel.writeString(this.devReason)
    }
}
