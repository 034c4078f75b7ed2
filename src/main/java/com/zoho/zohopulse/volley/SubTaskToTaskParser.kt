/*
 * Holds a list of TaskSingleStreamModel tasks plus the result, reason, errorCode and devReason
 * strings from a server reply, mapped by Gson. Parceling writes a presence flag, then the list
 * size and each task in list order, then the four strings. The Parcel constructor follows that
 * layout step by step, so the writer and the reader must change together.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel

import java.util.ArrayList

data class SubTaskToTaskParser(@SerializedName("tasks")
                               @Expose
                               var tasks: ArrayList<TaskSingleStreamModel>? = null,
                               @SerializedName("result")
                               @Expose
                               var result: String? = null,
                               @SerializedName("reason")
                               @Expose
                               var reason: String? = null,
                               @SerializedName("errorCode")
                               @Expose
                               var errorCode: String? = null,
                               @SerializedName("devReason")
                               @Expose
                               var devReason: String? = null
) : Parcelable {
    // A leading 0/1 marks whether the list follows, then its size and the items
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            // The size written by writeToParcel tells how many tasks to read, and it also serves
            // as the list's initial capacity.
            val size = parcel.readInt()
            val list = ArrayList<TaskSingleStreamModel>(size)
            // Each task reads its own fields from the current parcel position, so the tasks come
            // back in the order they were written.
            repeat(size) {
                list.add(TaskSingleStreamModel.CREATOR.createFromParcel(parcel))
            }
            list
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = this.tasks
        if (list == null) {
            // A null list writes only the flag, with no size, so it stays distinct from an empty
            // list.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list writes 1 then 0 and is restored as an empty list, not null. Three
            // tasks write 1, then 3, then three task records.
            parcel.writeInt(list.size)
            for (model in list) {
                model.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubTaskToTaskParser> {
        override fun createFromParcel(parcel: Parcel): SubTaskToTaskParser {
            return SubTaskToTaskParser(parcel)
        }

        override fun newArray(size: Int): Array<SubTaskToTaskParser?> {
            return arrayOfNulls(size)
        }
    }
}
