/*
 * Holds result, reason, errorCode and devReason strings plus an optional nested permission model,
 * keyed to JSON fields for Gson, and makes them Parcelable. The four strings and then a flagged
 * nested model are written and read back in the same order.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PartitionPrivilegeOfUserModel(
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
    @SerializedName("permissionInfo")
    var permissionInfo: PermissionInfoModel? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads these strings in this same order, so reordering either side swaps
        // fields.
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)

        // The flag lets a null permissionInfo be written with no body.
        if (permissionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
           permissionInfo!!.writeToParcel(parcel,flags)
        }
    }

    companion object CREATOR : android.os.Parcelable.Creator<PartitionPrivilegeOfUserModel> {
        override fun createFromParcel(parcel: Parcel): PartitionPrivilegeOfUserModel {
            // Kotlin evaluates arguments left to right, so the reads run in write order; the flag
            // read decides whether the nested model is read at all.
            return PartitionPrivilegeOfUserModel(parcel.readString(),parcel.readString(),parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PermissionInfoModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PartitionPrivilegeOfUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
