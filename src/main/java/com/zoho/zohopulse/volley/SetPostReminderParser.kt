/*
 * Wraps the optional setPostReminder object from a response. It is parceled as a 0/1 presence flag
 * followed by the nested model's three strings when the object is present.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetPostReminderParser (
    @field:Expose
    @field:SerializedName("setPostReminder")
    var setPostReminder: SetPostReminderModel?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (setPostReminder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested strings follow the flag directly, so the reader must check the flag
            // before delegating to SetPostReminderModel.CREATOR.
            setPostReminder!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SetPostReminderParser> {
        override fun createFromParcel(parcel: Parcel): SetPostReminderParser {
            return SetPostReminderParser(
                if (parcel.readInt() == 0) null else SetPostReminderModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SetPostReminderParser?> {
            return arrayOfNulls(size)
        }
    }
}
