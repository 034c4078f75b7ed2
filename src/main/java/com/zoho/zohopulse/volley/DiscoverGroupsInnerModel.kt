/*
 * Carries four optional lists of PartitionMainModel that Gson reads from JSON, and moves them
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the lists in the same
 * fixed order. Both go through the companion's writeGroupList and readGroupList helpers, so each
 * list keeps its null-versus-empty distinction.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

data class DiscoverGroupsInnerModel(
    @Expose
    @SerializedName("mostActiveGroup")
    var mostActiveGroup: java.util.ArrayList<PartitionMainModel>?,
    @Expose
    @SerializedName("recentGroups")
    var recentGroups: java.util.ArrayList<PartitionMainModel>?,
    @Expose
    @SerializedName("populatedGroups")
    var populatedGroups: java.util.ArrayList<PartitionMainModel>?,
    @Expose
    @SerializedName("popularGroups")
    var popularGroups: java.util.ArrayList<PartitionMainModel>?
) : Parcelable {
    /**
     * The four reads must stay in the order mostActiveGroup, recentGroups, populatedGroups,
     * popularGroups to match writeToParcel; a mismatch puts lists into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        readGroupList(parcel),
        readGroupList(parcel),
        readGroupList(parcel),
        readGroupList(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeGroupList(parcel, mostActiveGroup, flags)
        writeGroupList(parcel, recentGroups, flags)
        writeGroupList(parcel, populatedGroups, flags)
        writeGroupList(parcel, popularGroups, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscoverGroupsInnerModel> {
        override fun createFromParcel(parcel: Parcel): DiscoverGroupsInnerModel {
            return DiscoverGroupsInnerModel(parcel)
        }

        override fun newArray(size: Int): Array<DiscoverGroupsInnerModel?> {
            return arrayOfNulls(size)
        }

        // A list is stored as a presence flag (0 = null, 1 = present), then its size and items.
        private fun writeGroupList(parcel: Parcel, list: java.util.ArrayList<PartitionMainModel>?, flags: Int) {
            if (list == null) {
                parcel.writeInt(0)
                return
            }
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            // Items are written back to back with no marker between them, so readGroupList relies
            // on the stored size to know where the list ends.
            for (model in list) {
                model.writeToParcel(parcel, flags)
            }
        }

        private fun readGroupList(parcel: Parcel): java.util.ArrayList<PartitionMainModel>? {
            // An empty list is written as flag 1 and size 0, so recentGroups = [] reads back as []
            // rather than null.
            if (parcel.readInt() == 0) {
                return null
            }
            val size = parcel.readInt()
            val list = java.util.ArrayList<PartitionMainModel>(size)
            for (i in 0 until size) {
                // Each createFromParcel call consumes exactly one item, matching one writeToParcel
                // call in writeGroupList.
                list.add(PartitionMainModel.CREATOR.createFromParcel(parcel))
            }
            return list
        }
    }
}
