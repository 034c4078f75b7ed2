package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What the signed-in user may do in a group or board ("permissionInfo" of the server's answer).
 * Each flag stays null when the server leaves it out.
 */
data class PermissionInfoModel(
    @Expose @SerializedName("canAddPost") var canAddPost: Boolean? = null,
    @Expose @SerializedName("canCreateEvent") var canCreateEvent: Boolean? = null,
    @Expose @SerializedName("canCreateTask") var canCreateTask: Boolean? = null,
    @Expose @SerializedName("canCreateSection") var canCreateSection: Boolean? = null,
    @Expose @SerializedName("canPostAnnouncement") var canPostAnnouncement: Boolean? = null,
    @Expose @SerializedName("canAddEditGroup") var canAddEditGroup: Boolean? = null
) : Parcelable {

    // Each flag is written as a presence int followed by its value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        for (value in listOf(canAddPost, canCreateEvent, canCreateTask, canCreateSection, canPostAnnouncement, canAddEditGroup)) {
            value?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PermissionInfoModel> {
        private fun readFlag(parcel: Parcel): Boolean? =
            if (parcel.readInt() == 0) null else parcel.readInt() != 0

        override fun createFromParcel(parcel: Parcel): PermissionInfoModel = PermissionInfoModel(
            readFlag(parcel), readFlag(parcel), readFlag(parcel),
            readFlag(parcel), readFlag(parcel), readFlag(parcel)
        )

        override fun newArray(size: Int): Array<PermissionInfoModel?> = arrayOfNulls(size)
    }
}
