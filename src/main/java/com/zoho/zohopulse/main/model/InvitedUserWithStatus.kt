/*
 * Holds a user paired with a status string, read from JSON through Gson's field names and passed
 * between Android components as a Parcelable. writeToParcel writes the status and then lets the
 * nested user write its own fields. createFromParcel reads them back in that same order, so the
 * two methods must change together.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class InvitedUserWithStatus (
        @SerializedName( "status")
        var status: String? = null,
        @SerializedName( "invitedUser")
        var invitedUser: UserDetailsMainModel
):Parcelable{
    companion object CREATOR : Parcelable.Creator<InvitedUserWithStatus> {
        override fun createFromParcel(parcel: Parcel): InvitedUserWithStatus {
            // The nested user is read by calling its creator directly, with no class name in the
            // stream, which matches invitedUser.writeToParcel writing its fields inline.
            return InvitedUserWithStatus(
                parcel.readString(),
                UserDetailsMainModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<InvitedUserWithStatus?> {
            return arrayOfNulls(size)
        }
    }




    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        invitedUser.writeToParcel(dest, flags)
    }
}
