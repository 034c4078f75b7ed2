/*
 * Wraps the GetGroupJoinRequestsInnerModel that Gson finds under getGroupJoinRequests and makes it
 * Parcelable by delegating to that model. Nothing of its own is written, so its parcel form is
 * identical to the inner model's.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetGroupJoinRequestsParser(@SerializedName("getGroupJoinRequests") @Expose var getGroupJoinRequests: GetGroupJoinRequestsInnerModel) : Parcelable {
    /**
     * No presence flag is read here, which matches writeToParcel because the property type is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        GetGroupJoinRequestsInnerModel.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        getGroupJoinRequests.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetGroupJoinRequestsParser> {
        override fun createFromParcel(parcel: Parcel): GetGroupJoinRequestsParser {
            return GetGroupJoinRequestsParser(parcel)
        }

        override fun newArray(size: Int): Array<GetGroupJoinRequestsParser?> {
            return arrayOfNulls(size)
        }
    }
}
