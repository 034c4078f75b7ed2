/*
 * Wraps an authorization result's JSON text so it can travel between Android components in a
 * Parcel, where it is written and read as one string.
 */
package com.zoho.creator.ui.base.connection

import android.os.Parcel
import android.os.Parcelable

/**
 * Indicates the result of an OAuth authorization attempt.
 */
class OAuthAuthorizationResult(val resultJsonString: String) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty one, so resultJsonString is never null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultJsonString)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OAuthAuthorizationResult> {
        override fun createFromParcel(parcel: Parcel): OAuthAuthorizationResult {
            return OAuthAuthorizationResult(parcel)
        }

        override fun newArray(size: Int): Array<OAuthAuthorizationResult?> {
            return arrayOfNulls(size)
        }
    }
}
