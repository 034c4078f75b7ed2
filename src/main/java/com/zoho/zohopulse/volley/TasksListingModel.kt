/*
 * Holds one task-listing response, filled by Gson from the exposed JSON keys, and carries it
 * across a Parcel. writeToParcel and the private Parcel constructor walk the fields in the same
 * order: four strings, the task list, two booleans, the page index, then the last string. Each
 * nullable non-string value is preceded by a 0/1 presence marker, so both sides must change
 * together or every later read shifts onto the wrong field.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel

data class TasksListingModel(
        @Expose
        @SerializedName("result")
        var result: String?,

        @Expose
        @SerializedName("reason")
        var reason: String?,

        @Expose
        @SerializedName("errorCode")
        var errorCode: String?,

        @Expose
        @SerializedName("devReason")
        var devReason: String?,

        //******************************************* actual data ****************************************************
        @Expose
        @SerializedName("tasks")
        var tasks: ArrayList<TaskSingleStreamModel>?,

        @Expose
        @SerializedName("fetchMore")
        var fetchMore: Boolean?,

        @Expose
        @SerializedName("noDueDateTasks")
        var noDueDateTasks: Boolean?,

        @Expose
        @SerializedName("pageIndex")
        var pageIndex: Int?,

        @Expose
        @SerializedName("todayFormattedDate")
        var todayFormattedDate: String?,

        ) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them, with named arguments for the
     * non-string fields. Each of those first reads its presence marker: for fetchMore, the ints
     * 1,0 give false and a lone 0 gives null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            tasks = parcel.run {
                // A leading 0 means the list was written as null. Otherwise the next int is the
                // element count, and each element is rebuilt in turn by TaskSingleStreamModel's
                // creator.
                if (readInt() != 0) {
                    val list = arrayListOf<TaskSingleStreamModel>()
                    repeat(readInt()) { list.add(TaskSingleStreamModel.CREATOR.createFromParcel(this)) }
                    list
                } else null
            },
            fetchMore = parcel.run { if (readInt() == 0) null else readInt() != 0 },
            noDueDateTasks = parcel.run { if (readInt() == 0) null else readInt() != 0 },
            pageIndex = parcel.run { if (readInt() == 0) null else readInt() },
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)

        // A null list writes only 0. Otherwise it writes 1, the size, then each task's own fields,
        // so two tasks give 1, 2, task, task. An empty list writes 1, 0 and reads back as an empty
        // list, not null.
        tasks.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        // The nullable Boolean takes two ints, the presence marker and then 1 for true or 0 for
        // false.
        fetchMore.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (this) 1 else 0)
            }
        }

        noDueDateTasks.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (this) 1 else 0)
            }
        }

        // A page index of 3 writes 1, 3, while null writes only 0.
        pageIndex.run {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        // Written last to match the final readString in the Parcel constructor.
        parcel.writeString(todayFormattedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable machinery finds it, and the wrapping
     * parser calls it directly for the nested read.
     */
    companion object CREATOR : Parcelable.Creator<TasksListingModel> {
        override fun createFromParcel(parcel: Parcel): TasksListingModel {
            return TasksListingModel(parcel)
        }

        override fun newArray(size: Int): Array<TasksListingModel?> {
            return arrayOfNulls(size)
        }
    }
}
