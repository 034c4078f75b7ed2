/*
 * Bundles an authorization task with a window title in a Parcelable so the two can travel
 * together. The parcel constructor must read the task first and the title second, in the order
 * writeToParcel writes them.
 */
package com.zoho.creator.ui.base.connection

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask

class OAuthAuthorizationTaskInfo(val task: OAuthConnectionAuthorizationTask, val windowTitle: String) : Parcelable {

    /**
     * The task is read with its own class's loader and must be present, so a missing task throws
     * here, while a missing title becomes empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(
                    OAuthConnectionAuthorizationTask::class.java.classLoader
            )!!,
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(task, 0)
        parcel.writeString(windowTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OAuthAuthorizationTaskInfo> {
        override fun createFromParcel(parcel: Parcel): OAuthAuthorizationTaskInfo {
            return OAuthAuthorizationTaskInfo(parcel)
        }

        override fun newArray(size: Int): Array<OAuthAuthorizationTaskInfo?> {
            return arrayOfNulls(size)
        }
    }


}
