/*
 * Holds a group's member list with the caller's permission flags and the partition's owner, type
 * and privacy. Gson fills it from JSON, and it travels between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so any
 * added, removed or reordered field must change in both places or later values are read from the
 * wrong position.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and Gson starts
 * from these defaults when a key is absent.
 */
data class GroupMembersModel(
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
    var devReason: String? = null,
    @Expose
    @SerializedName("canManageUsers")
    var canManageUsers: Boolean? = false,
    @Expose
    @SerializedName("isAdmin")
    var isAdmin: Boolean? = false,
    @Expose
    @SerializedName("canInviteUsers")
    var canInviteUsers: Boolean? = false,
    @Expose
    @SerializedName("partitionOwner")
    var partitionOwner: String? = null,
    @Expose
    @SerializedName("partitionType")
    var partitionType: String? = null,
    @Expose
    @SerializedName("isPrivate")
    var isPrivate: Boolean? = false,
    @Expose
    @SerializedName("usersDetails")
    var usersDetails: ArrayList<UserDetailsMainModel>? = null
) : Parcelable
{
    // Nullable values are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<UserDetailsMainModel>(size).apply {
                // Reads exactly size entries after the count; a null list wrote only the flag 0,
                // so neither the count nor this loop is reached.
                repeat(size) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
            }
        }
    ) {
    }

    // Strings rely on Parcel's own null handling, so only the Booleans and the list need the int
    // flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // Each Boolean takes one or two ints: null writes 0 alone, false writes 1 then 0, and true
        // writes 1 then 1.
        canManageUsers.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        isAdmin.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        canInviteUsers.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        parcel.writeString(partitionOwner)
        parcel.writeString(partitionType)
        isPrivate.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        // Writes the flag, the size, then each entry through its own writeToParcel; an empty list
        // writes 1 then 0 and reads back as an empty list, not null.
        usersDetails.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (model in it) {
                    model.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so the framework finds the static creator it requires; newArray hands back
    // nulls for the caller to fill.
    companion object CREATOR : Parcelable.Creator<GroupMembersModel> {
        override fun createFromParcel(parcel: Parcel): GroupMembersModel {
            return GroupMembersModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupMembersModel?> {
            return arrayOfNulls(size)
        }
    }
}
