/*
 * Holds a partitions response and its status strings, and makes it Parcelable so it can pass
 * between Android components. writeToParcel and the Parcel constructor must stay in step: first
 * the four strings in declared order, then a presence flag, a count and each partition's own
 * parcel data. CREATOR hands every read to that constructor.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

data class UserPartitionsWithCategoryModel(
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
    @SerializedName("partitions")
    var partitions: ArrayList<PartitionMainModel>? = null): Parcelable{

    // Partitions are preceded by a presence flag (0 = null) and then their count.
    constructor(parcel: Parcel) : this( parcel.readString(), parcel.readString(),
    parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<PartitionMainModel>(size).also { list ->
                repeat(size) { list.add(PartitionMainModel.CREATOR.createFromParcel(parcel)) }
            }
        })

    /**
     * Example: two partitions write the flag 1, the count 2, then two element blocks; an empty
     * list writes 1 then 0; null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        if (partitions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(partitions!!.size)
            for (partitions in partitions!!) {
                // Each element writes its own fields, so PartitionMainModel.CREATOR must read back
                // exactly this layout.
                partitions.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Zero says the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPartitionsWithCategoryModel> {
        override fun createFromParcel(parcel: Parcel): UserPartitionsWithCategoryModel {
            return UserPartitionsWithCategoryModel(parcel)
        }

        override fun newArray(size: Int): Array<UserPartitionsWithCategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
