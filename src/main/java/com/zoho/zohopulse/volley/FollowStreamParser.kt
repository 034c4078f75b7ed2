/*
 * Gson model that takes either a followStream or an unfollowStream JSON key into one field. It
 * parcels that field, which may be null, behind a presence flag.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FollowStreamParser(
    @Expose
    @SerializedName(value = "followStream", alternate = ["unfollowStream"])
    var followStream: GeneralApiResponseParser?
) : Parcelable {

    /**
     * A leading 0 means null. Otherwise the nested GeneralApiResponseParser fields follow, as
     * written by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null
        else GeneralApiResponseParser.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       // The flag must come before the nested fields so the constructor knows whether to read
       // them.
       if (followStream == null){
           parcel.writeInt(0)
       }else{
           parcel.writeInt(1)
           followStream!!.writeToParcel(parcel, flags)
       }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FollowStreamParser> {
        override fun createFromParcel(parcel: Parcel): FollowStreamParser {
            return FollowStreamParser(parcel)
        }

        override fun newArray(size: Int): Array<FollowStreamParser?> {
            return arrayOfNulls(size)
        }
    }
}
