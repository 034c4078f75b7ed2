/*
 * Holds one member request, with its partition, entity id, user details and reason, mapped from
 * JSON by Gson and sent between Android components through a hand-written Parcel format.
 * writeToParcel and CREATOR must read and write the fields in the same order. Before each nullable
 * nested object they write an int flag: 0 means null and 1 means the object follows. Any change to
 * the field order on one side has to be made on the other side too.
 */
package com.zoho.zohopulse.moderation

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ReplyReasonModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class PartitionRequestMembersModel(
    @SerializedName("partition")
    @Expose
    var partition: PartitionMainModel?,
    @SerializedName("entityId")
    @Expose
    var entityId: String?,
    @SerializedName("userDetails")
    @Expose
    var userDetails: UserDetailsMainModel?,
    @SerializedName("reason")
    @Expose
    var reason: ReplyReasonModel?,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * A null partition writes only a 0, so entityId's string comes right after it. The same rule
     * holds for userDetails and reason.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            if (partition == null) {
                writeInt(0)
            } else {
                writeInt(1)
                partition!!.writeToParcel(this, flags)
            }
            writeString(entityId)
            if (userDetails == null) {
                writeInt(0)
            } else {
                writeInt(1)
                userDetails!!.writeToParcel(this, flags)
            }
            if (reason == null) {
                writeInt(0)
            } else {
                writeInt(1)
                reason!!.writeToParcel(this, flags)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartitionRequestMembersModel> {
            // Reads in write order: flag, partition, entityId, flag, userDetails, flag, reason. A
            // 0 flag yields null without consuming any object data.
            override fun createFromParcel(parcel: Parcel): PartitionRequestMembersModel {
                return PartitionRequestMembersModel(
                    if (parcel.readInt() == 0) null else PartitionMainModel.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else UserDetailsMainModel.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<ReplyReasonModel>().createFromParcel(parcel),
                )
            }

            // Returns an array of the requested size filled with nulls, as the Creator contract
            // expects.
            override fun newArray(size: Int): Array<PartitionRequestMembersModel?> {
                return arrayOfNulls(size)

            }
        }
    }
}
