/*
 * Carries a scheduling response (a result, a reason, optional task and event lists of
 * ScheduledEntityModel, and an optional overdue count) that Gson fills from JSON through the
 * serialized names, and lets it travel through an Android Parcel. writeToParcel writes the fields
 * in a fixed order, with a 0/1 flag before each nullable value. Creator reads them back in the
 * same order. Both sides must change together, because a Parcel is read by position only.
 */
package com.zoho.zohopulse.main.schedule

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScheduledEntitiesModel(
        @Expose @SerializedName("result") var result: String?,
        @Expose @SerializedName("reason") var reason: String?,
        @Expose @SerializedName("taskScheduledEntities") var taskScheduledEntities: ArrayList<ScheduledEntityModel?>? = null,
        @Expose @SerializedName("eventScheduledEntities") var eventScheduledEntities: ArrayList<ScheduledEntityModel?>? = null,
        @Expose @SerializedName("overDueCount") var overDueCount: OverDueCountModel? = null
) : Parcelable {
    /**
     * Gives a no-argument constructor with every field null, which Gson can use when it builds the
     * object before filling fields from JSON.
     */
    constructor() : this(null, null, null, null, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(result)
        dest.writeString(reason)
        // Each list is written as a presence flag, then its size, then for each element a 0/1 flag
        // followed by that element's own data; for example the list [a, null] becomes 1, 2, 1,
        // <a>, 0.
        if (taskScheduledEntities == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(taskScheduledEntities!!.size)
            for (taskScheduledEntity in taskScheduledEntities!!) {
                if (taskScheduledEntity == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    taskScheduledEntity.writeToParcel(dest, flags)
                }
            }
        }
        // The event list uses the same layout and must follow the task list, since the reader
        // consumes the flags positionally.
        if (eventScheduledEntities == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(eventScheduledEntities!!.size)
            for (eventScheduledEntity in eventScheduledEntities!!) {
                if (eventScheduledEntity == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    eventScheduledEntity.writeToParcel(dest, flags)
                }
            }
        }
        // The overdue count is written last, as a flag followed by its body only when it is
        // present.
        if (overDueCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            overDueCount!!.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<ScheduledEntitiesModel> {
        /**
         * The reads mirror writeToParcel step for step; one extra or missing readInt on either
         * side shifts every later value.
         */
        override fun createFromParcel(`in`: Parcel): ScheduledEntitiesModel {
            return ScheduledEntitiesModel(
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else {
                        val count = `in`.readInt()
                        // The list is presized to the written count, and each slot reads its flag
                        // first, so null entries come back as null in their original positions.
                        ArrayList<ScheduledEntityModel?>(count).apply { repeat(count) { add(if (`in`.readInt() == 0) null else parcelableCreator<ScheduledEntityModel>().createFromParcel(`in`)) } }
                    },
                    if (`in`.readInt() == 0) null else {
                        val count = `in`.readInt()
                        ArrayList<ScheduledEntityModel?>(count).apply { repeat(count) { add(if (`in`.readInt() == 0) null else parcelableCreator<ScheduledEntityModel>().createFromParcel(`in`)) } }
                    },
                    if (`in`.readInt() == 0) null else OverDueCountModel.CREATOR.createFromParcel(`in`)
            )
        }

        /**
         * Gives an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ScheduledEntitiesModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduledEntitiesModel> = Creator()
    }
}
