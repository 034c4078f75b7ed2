/*
 * Wraps the JSON "leaveGroup" object; its parcel form is exactly LeaveGroupModel's, with no bytes
 * of its own.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeaveGroupParser(
    @SerializedName("leaveGroup")
    @Expose
    var leaveGroup: LeaveGroupModel

) : Parcelable{
    /**
     * Because leaveGroup is non-null, no presence int is read; the Parcel goes straight to
     * LeaveGroupModel's CREATOR, matching writeToParcel below.
     */
    constructor(parcel: Parcel) : this(
        LeaveGroupModel.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        leaveGroup.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaveGroupParser> = object : Parcelable.Creator<LeaveGroupParser> {
            override fun createFromParcel(parcel: Parcel): LeaveGroupParser {
                return LeaveGroupParser(parcel)
            }

            override fun newArray(size: Int): Array<LeaveGroupParser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
