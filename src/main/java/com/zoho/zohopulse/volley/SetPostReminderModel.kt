/*
 * Carries a reminder response with result, reason and reminderTime strings, mapped from JSON by
 * Gson. It is parceled as three strings in declaration order, with nulls kept by Parcel's own
 * string handling.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetPostReminderModel(
    @field:Expose
    @field:SerializedName("result")
    var result:String?,
    @field:Expose
    @field:SerializedName("reason")
    var reason:String?,
    @field:Expose
    @field:SerializedName("reminderTime")
    var reminderTime: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        // The field order here must match the constructor arguments read in createFromParcel.
        parcel.writeString(reminderTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SetPostReminderModel> {
        override fun createFromParcel(parcel: Parcel): SetPostReminderModel {
            // Kotlin evaluates the arguments from left to right, so the reads fill result, reason
            // and reminderTime in the order they were written.
            return SetPostReminderModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SetPostReminderModel?> {
            return arrayOfNulls(size)
        }
    }
}
