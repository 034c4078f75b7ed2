/*
 * Holds five task and section counts and passes them between Android components as a Parcelable.
 * writeToParcel writes the counts as plain ints in declaration order, and the Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.zoho.zohopulse.main.tasks

import android.os.Parcel
import android.os.Parcelable

data class StatsModel(
    var activeTasks: Int,
    var overdueTasks: Int,
    var archivedTasks: Int,
    var completedTasks: Int,
    var archivedSections: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(activeTasks)
        parcel.writeInt(overdueTasks)
        parcel.writeInt(archivedTasks)
        parcel.writeInt(completedTasks)
        parcel.writeInt(archivedSections)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the reader through this companion, so its name must stay CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<StatsModel> {
        override fun createFromParcel(parcel: Parcel): StatsModel {
            return StatsModel(parcel)
        }

        override fun newArray(size: Int): Array<StatsModel?> {
            return arrayOfNulls(size)
        }
    }
}
