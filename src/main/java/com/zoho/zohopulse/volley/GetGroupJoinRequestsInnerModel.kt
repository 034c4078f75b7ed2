/*
 * Carries the getGroupJoinRequests payload and moves it through a Parcel by hand. The payload
 * holds a list of partitions, a list of members who asked to join, and the usual status strings.
 * The Parcel constructor must mirror writeToParcel field by field, because both lists and all four
 * strings share one stream with no field markers. GetGroupJoinRequestsParser writes this layout
 * directly, with nothing of its own before it.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.moderation.PartitionRequestMembersModel

import java.util.ArrayList

data class GetGroupJoinRequestsInnerModel(
        @SerializedName("partitions") @Expose var partitions: ArrayList<PartitionMainModel>?,
        @SerializedName("requestMembers") @Expose var requestMembers: ArrayList<PartitionRequestMembersModel>?,
        @SerializedName("result") @Expose var result: String?,
        @SerializedName("reason") @Expose var reason: String?,
        @SerializedName("errorCode") @Expose var errorCode: String?,
        @SerializedName("devReason") @Expose var devReason: String?
) : Parcelable {
    // Each list is written as a presence flag, then its size, then the items without per-item flags
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            // The size is read only after a non-zero flag, and it presizes the ArrayList so repeat
            // fills it to exactly that count.
            val size = parcel.readInt()
            ArrayList<PartitionMainModel>(size).apply {
                // Each item is rebuilt by its own CREATOR, which must consume exactly the bytes
                // that item's writeToParcel produced; otherwise every later field is misread.
                repeat(size) { add(PartitionMainModel.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            ArrayList<PartitionRequestMembersModel>(size).apply {
                repeat(size) { add(PartitionRequestMembersModel.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable var into a local lets the compiler smart-cast it, and the null check
        // and the loop then see the same list.
        val partitionList = partitions
        if (partitionList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, two partitions write 1, then 2, then both items, while a null list
            // writes only 0, so the reader skips the size and the items.
            parcel.writeInt(partitionList.size)
            for (model in partitionList) {
                model.writeToParcel(parcel, flags)
            }
        }
        val requestMemberList = requestMembers
        if (requestMemberList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestMemberList.size)
            for (model in requestMemberList) {
                model.writeToParcel(parcel, flags)
            }
        }
        // The strings go after both lists because the reader consumes the lists first and then
        // reads these four in this order.
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetGroupJoinRequestsInnerModel> {
        override fun createFromParcel(parcel: Parcel): GetGroupJoinRequestsInnerModel {
            return GetGroupJoinRequestsInnerModel(parcel)
        }

        override fun newArray(size: Int): Array<GetGroupJoinRequestsInnerModel?> {
            return arrayOfNulls(size)
        }
    }
}
