/*
 * Wraps a required setTaskReminder response object. Because the field is non-null, no presence
 * flag is written, and the parcel holds only the nested object's own data.
 */
package com.zoho.zohopulse.volley

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetTaskReminderParser(
    @field:Expose
    @field:SerializedName("setTaskReminder")
    var setTaskReminder: SetTaskReminderResponseParser
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        setTaskReminder.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SetTaskReminderParser> {
        override fun createFromParcel(parcel: Parcel): SetTaskReminderParser {
            // parcelableCreator resolves the Parcelable.Creator of SetTaskReminderResponseParser,
            // which reads the bytes written by that class's writeToParcel above.
            return SetTaskReminderParser(parcelableCreator<SetTaskReminderResponseParser>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SetTaskReminderParser?> {
            return arrayOfNulls(size)
        }
    }
}
