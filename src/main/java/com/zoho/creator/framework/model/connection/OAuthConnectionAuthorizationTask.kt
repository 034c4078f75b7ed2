/*
 * Workflow task that carries a single URL string, which it writes to and reads back from a Parcel.
 */
package com.zoho.creator.framework.model.connection

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.workflow.Task

class OAuthConnectionAuthorizationTask(val url:String) : Parcelable, Task {

    /**
     * Reads the one string that writeToParcel writes, and turns a null read into an empty url.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because this companion is named CREATOR, it becomes the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<OAuthConnectionAuthorizationTask> {
        override fun createFromParcel(parcel: Parcel): OAuthConnectionAuthorizationTask {
            return OAuthConnectionAuthorizationTask(parcel)
        }

        override fun newArray(size: Int): Array<OAuthConnectionAuthorizationTask?> {
            return arrayOfNulls(size)
        }
    }

    enum class HandlingType {
        TYPE_INTERCEPTION, TYPE_POST_MESSAGE
    }
}
