/*
 * Wraps the JSON "joinGroup" object and parcels it by handing the whole Parcel to JoinGroupModel,
 * writing nothing of its own.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JoinGroupParser(

        @SerializedName("joinGroup")
        @Expose
        var joinGroup: JoinGroupModel

) : Parcelable {
    /**
     * No presence flag comes before the model because joinGroup is non-null. The bytes are exactly
     * JoinGroupModel's layout, so a parcel written by either class can be read by the other's
     * CREATOR.
     */
    constructor(parcel: Parcel) : this(
            JoinGroupModel.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        joinGroup.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JoinGroupParser> = object : Parcelable.Creator<JoinGroupParser> {
            override fun createFromParcel(parcel: Parcel): JoinGroupParser {
                return JoinGroupParser(parcel)
            }

            override fun newArray(size: Int): Array<JoinGroupParser?> {
                return arrayOfNulls(size)
            }
        }
    }

}
