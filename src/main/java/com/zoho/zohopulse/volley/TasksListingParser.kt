/*
 * Wraps a TasksListingModel under the "tasks" JSON key and parcels it behind a single 0/1 presence
 * marker.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TasksListingParser(

        @Expose
        @SerializedName("tasks")
        var tasks: TasksListingModel?,

        ) : Parcelable {
    /**
     * Reads the marker that writeToParcel wrote; 1 means the nested model's fields follow
     * immediately.
     */
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else TasksListingModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Writes 0 for null, or 1 followed by the model writing its own fields. This keeps the
        // nested read order aligned with TasksListingModel's constructor.
        if (tasks == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            tasks!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TasksListingParser> {
        override fun createFromParcel(parcel: Parcel): TasksListingParser {
            return TasksListingParser(parcel)
        }

        override fun newArray(size: Int): Array<TasksListingParser?> {
            return arrayOfNulls(size)
        }
    }
}
