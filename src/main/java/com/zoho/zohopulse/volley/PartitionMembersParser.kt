/*
 * Gson wrapper for the partitionMembers JSON key that is also Parcelable, handing its whole parcel
 * form to PartitionMembersModel so the wrapper adds no data of its own.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PartitionMembersParser(
        @Expose
        @SerializedName("partitionMembers")
        var partitionMembers: PartitionMembersModel):Parcelable{

    companion object CREATOR : Parcelable.Creator<PartitionMembersParser> {
        override fun createFromParcel(parcel: Parcel): PartitionMembersParser {
            return PartitionMembersParser(parcel)
        }

        override fun newArray(size: Int): Array<PartitionMembersParser?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the nested model straight from the current parcel position, mirroring writeToParcel,
     * which writes only that model.
     */
    constructor(parcel:Parcel):this(
            PartitionMembersModel.createFromParcel(parcel))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            partitionMembers.writeToParcel(this, flags)
        }
    }

}
