/*
 * Holds a partition's permission flags, owner, type, access settings and member list, filled from
 * JSON by Gson and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the fields in exactly the same order, because the parcel stores
 * no field names. Nullable Booleans and the member list each carry a leading presence int, while
 * the Strings rely on Parcel's own null handling for writeString and readString.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class PartitionMembersModel (

        @Expose
        @SerializedName("canEditPartition")
        var canEditPartition: Boolean?,

        @Expose
        @SerializedName("isAdmin")
        var isAdmin: Boolean?,

        @Expose
        @SerializedName("canInviteUsers")
        var canInviteUsers: Boolean?,

        @Expose
        @SerializedName("partitionOwner")
        var partitionOwner: String?,

        @Expose
        @SerializedName("partitionType")
        var partitionType: String?,

        @Expose
        @SerializedName("partitionSubType")
        var partitionSubType: String?,

        @Expose
        @SerializedName("accessType")
        var accessType: String?,


        @Expose
        @SerializedName("isPrivate")
        var isPrivate: Boolean?,

        @Expose
        @SerializedName("usersDetails")
        var usersDetails: ArrayList<UserDetailsMainModel>?


):Parcelable {
    /**
     * Lets Android rebuild instances; PartitionMembersParser also calls createFromParcel directly
     * to read its nested model.
     */
    companion object CREATOR : Parcelable.Creator<PartitionMembersModel> {
        override fun createFromParcel(parcel: Parcel): PartitionMembersModel {
            return PartitionMembersModel(parcel)
        }

        override fun newArray(size: Int): Array<PartitionMembersModel?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable values are preceded by a presence flag (0 = null)
    constructor(parcel: Parcel
    ) : this(
            if (parcel.readInt()==0) null else parcel.readInt()!=0,
            if (parcel.readInt()==0) null else parcel.readInt()!=0,
            if (parcel.readInt()==0) null else parcel.readInt()!=0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt()==0) null else parcel.readInt()!=0,
            if (parcel.readInt()!=0) {
                // For a list of two users the stream holds 1, 2, then each user's parcelled
                // fields, so size here is that 2.
                val size = parcel.readInt()
                ArrayList<UserDetailsMainModel>(size).apply {
                    for (i in 0 until size) {
                        // Each element is read with UserDetailsMainModel's creator, matching the
                        // per-element writeToParcel call when writing.
                        add( UserDetailsMainModel.CREATOR.createFromParcel(parcel ))
                    }
                }
            } else null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Example: true is written as 1,1, false as 1,0 and null as a single 0, so the reader
            // consumes one or two ints per flag.
            canEditPartition?.let {
                writeInt(1)
                writeInt(if (it)1 else 0)
            }?:
            writeInt(0)
            isAdmin?.let {
                writeInt(1)
                writeInt(if (it)1 else 0)
            }?:
            writeInt(0)
            canInviteUsers?.let {
                writeInt(1)
                writeInt(if (it)1 else 0)
            }?:
            writeInt(0)
            writeString(partitionOwner)
            writeString(partitionType)
            writeString(partitionSubType)
            writeString(accessType)
            isPrivate?.let {
                writeInt(1)
                writeInt(if (it)1 else 0)
            }?:
            writeInt(0)
            // The size goes before the elements so the reader knows how many to rebuild; an empty
            // list writes 1, 0.
            usersDetails?.let {
                writeInt(1)
                writeInt(it.size)
                for (userdetails in it) {
                    userdetails.writeToParcel(this,flags)
                }
            }?:
            writeInt(0)

        }
    }
}
