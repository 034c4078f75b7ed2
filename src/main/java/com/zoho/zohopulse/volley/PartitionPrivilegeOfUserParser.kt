/*
 * Makes the partitionPrivilegeOfUser object of a JSON response a Parcelable. writeToParcel writes
 * a presence flag and then the model, and CREATOR reads them back in that same order, so both
 * sides must change together.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel

data class PartitionPrivilegeOfUserParser(@Expose @SerializedName("partitionPrivilegeOfUser") var partitionPrivilegeOfUser: PartitionPrivilegeOfUserModel? ): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null model is written as the flag alone, with nothing after it.
        if(partitionPrivilegeOfUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Flag 1 is followed by the model's own fields, which createFromParcel reads through
            // the model's CREATOR.
            partitionPrivilegeOfUser!!.writeToParcel(parcel,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PartitionPrivilegeOfUserParser> {
        override fun createFromParcel(parcel: Parcel): PartitionPrivilegeOfUserParser {
            // A leading 0 marks an absent model
            return PartitionPrivilegeOfUserParser(
                    if (parcel.readInt() == 0) null
                    else PartitionPrivilegeOfUserModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PartitionPrivilegeOfUserParser?> {
            return arrayOfNulls(size)
        }
    }

}
