/*
 * Holds task and checklist counts plus result, reason and error strings that Gson fills from the
 * JSON keys named in @SerializedName, and lets the object travel through an Android Parcel.
 * writeToParcel and createFromParcel must stay in lockstep. Both handle the four strings first,
 * then the board map, then the nine counts. Every nullable map or count is preceded by an int
 * marker: 0 for null, 1 for present. If a field is added, removed or moved on one side only, every
 * later read is shifted and returns wrong values.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fourteen properties are nullable, so any of them may be absent. The data class derives
 * equals, hashCode and copy from all fourteen.
 */
data class MyTasksCountModel(
    @SerializedName("result")
    @Expose
    var result: String?,
    @SerializedName("reason")
    @Expose
    var reason: String?,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String?,
    @SerializedName("devReason")
    @Expose
    var devReason: String?,
    @SerializedName("assignedTaskCountInBoard")
    @Expose
    var assignedTaskCountInBoard: HashMap<String, Int>?,
    @SerializedName("myTaskCount")
    @Expose
    var myTaskCount: Int?,
    @SerializedName("assignedToMeTaskCount")
    @Expose
    var assignedToMeTaskCount: Int?,
    @SerializedName("assignedByMeTaskCount")
    @Expose
    var assignedByMeTaskCount: Int?,
    @SerializedName("checklistAssignedToMeCount")
    @Expose
    var checklistAssignedToMeCount: Int?,
    @SerializedName("allTaskCount")
    @Expose
    var allTaskCount: Int?,
    @SerializedName("allChecklistCount")
    @Expose
    var allChecklistCount: Int?,
    @SerializedName("allPvtTasksCount")
    @Expose
    var allPvtTasksCount: Int?,
    @SerializedName("allCompletedTaskCount")
    @Expose
    var allCompletedTaskCount: Int?,
    @SerializedName("allCompletedChecklistCount")
    @Expose
    var allCompletedChecklistCount: Int?

) : Parcelable {

    /**
     * Write order here defines the parcel layout that createFromParcel reads back position by
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // The map is written as marker 1, the entry count, then key and value pairs. For example,
        // {"b1"=3, "b2"=0} writes 1, 2, "b1", 3, "b2", 0. HashMap iteration order is not fixed,
        // but the reader re-inserts each entry by key, so order does not matter.
        if (assignedTaskCountInBoard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assignedTaskCountInBoard!!.size)
            for ((key, value) in assignedTaskCountInBoard!!) {
                parcel.writeString(key)
                parcel.writeInt(value)
            }
        }
        // The nine counts all use this pattern: 0 alone for null, or 1 followed by the value. A
        // count of 0 therefore writes 1, 0 and reads back as 0, not null.
        if (myTaskCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(myTaskCount!!)
        }
        if (assignedToMeTaskCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(assignedToMeTaskCount!!)
        }
        if (assignedByMeTaskCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(assignedByMeTaskCount!!)
        }
        if (checklistAssignedToMeCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(checklistAssignedToMeCount!!)
        }
        if (allTaskCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(allTaskCount!!)
        }
        if (allChecklistCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(allChecklistCount!!)
        }
        if (allPvtTasksCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(allPvtTasksCount!!)
        }
        if (allCompletedTaskCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(allCompletedTaskCount!!)
        }
        if (allCompletedChecklistCount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(allCompletedChecklistCount!!)
        }
    }

    /**
     * Returns 0 because none of the written fields carry file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyTasksCountModel> =
            object : Parcelable.Creator<MyTasksCountModel> {
                override fun createFromParcel(parcel: Parcel): MyTasksCountModel {
                    // Kotlin evaluates constructor arguments left to right, so the reads run in
                    // the same order as the writes. In each count expression the first readInt
                    // consumes the marker. The second readInt runs only when the marker is
                    // nonzero.
                    return MyTasksCountModel(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else HashMap<String, Int>().apply {
                            // The entry count comes right after the presence marker, and exactly
                            // that many key and value pairs follow.
                            val size = parcel.readInt()
                            // Keys are stored as read, without a null check
                            @Suppress("UNCHECKED_CAST")
                            repeat(size) { (this as HashMap<String?, Int>).put(parcel.readString(), parcel.readInt()) }
                        },
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                    )
                }

                // Creates an empty array of the requested length for Parcel code that reads arrays
                // of this type.
                override fun newArray(size: Int) = arrayOfNulls<MyTasksCountModel>(size)
            }
    }
}
