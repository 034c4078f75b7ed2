/*
 * Holds a partition's description, its admin users, and whether the caller is an admin and the
 * plan is free, all parsed from JSON by Gson and passed through Parcels. writeToParcel and the
 * Parcel constructor must keep the same field order and the same int-flag scheme for nullable
 * values, or later fields decode wrongly.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class InfoAboutPartitionModel(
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
    @SerializedName("adminUsersDetails")
    var adminUsersDetails: ArrayList<UserDetailsMainModel>? = null,
    @Expose
    @SerializedName("isAdmin")
    var isAdmin: Boolean? = false,
    @Expose
    @SerializedName("isFreePlan")
    var isFreePlan: Boolean? = null,
    @Expose
    @SerializedName("description")
    var description: String? = null
) : Parcelable {
    // Nullable values are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<UserDetailsMainModel>(size).apply {
                // Each admin entry is decoded by UserDetailsMainModel's creator, so that class's
                // write and read order must mirror each other for this loop to stay aligned.
                repeat(size) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // For example, two admins produce 1, 2, then two nested records, and a null list produces
        // a single 0.
        adminUsersDetails.let {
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
        isAdmin.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        // isFreePlan defaults to null, unlike isAdmin, so when the response omits it only a 0 is
        // written and null is read back.
        isFreePlan.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        // The description is written last and must stay the last read in the Parcel constructor.
        parcel.writeString(description)
    }

    /**
     * Returns 0, declaring no file descriptors in the flattened form.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework calls createFromParcel to rebuild the model, and newArray when it needs a
     * typed array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<InfoAboutPartitionModel> {
        override fun createFromParcel(parcel: Parcel): InfoAboutPartitionModel {
            return InfoAboutPartitionModel(parcel)
        }

        override fun newArray(size: Int): Array<InfoAboutPartitionModel?> {
            return arrayOfNulls(size)
        }
    }
}
