/*
 * Wraps FilePolicies, read from the JSON key filePolicies. It parcels the inner object by writing
 * that object's fields directly, with no presence flag. Because of that, filePolicies must be
 * non-null, and reading hands straight to FilePolicies.CREATOR.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilePoliciesResponse(
    @Expose
    @SerializedName("filePolicies")
    val filePolicies: FilePolicies,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        FilePolicies.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No marker goes before the inner fields, which matches the constructor that reads them at
        // once.
        filePolicies.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<FilePoliciesResponse> {
        override fun createFromParcel(parcel: Parcel): FilePoliciesResponse {
            return FilePoliciesResponse(parcel)
        }

        override fun newArray(size: Int): Array<FilePoliciesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
