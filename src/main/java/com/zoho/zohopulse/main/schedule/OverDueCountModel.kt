/*
 * Holds two overdue counts, for tasks and checklists, that Gson can fill from the JSON keys shown
 * and that can be carried in an Android Parcel.
 */
package com.zoho.zohopulse.main.schedule

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OverDueCountModel(@Expose @SerializedName("taskCount") var taskCount:Int = 0,
                             @Expose @SerializedName("checklistCount") var checklistCount:Int = 0):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The task count goes first and the checklist count second, and createFromParcel reads
        // them back in that order, so changing the order on only one side swaps the two values.
        parcel.writeInt(this.taskCount)
        parcel.writeInt(this.checklistCount)

    }

    companion object CREATOR: Parcelable.Creator<OverDueCountModel> {

        override fun createFromParcel(parcel: Parcel): OverDueCountModel {
            // Kotlin evaluates arguments left to right, so the first readInt becomes taskCount and
            // the second becomes checklistCount.
            return OverDueCountModel(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<OverDueCountModel?> {
            return arrayOfNulls(size)
        }

    }
}
