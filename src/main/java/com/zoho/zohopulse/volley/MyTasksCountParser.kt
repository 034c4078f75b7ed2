/*
 * Wraps one MyTasksCountModel under the JSON key "myTasksCount" and makes the wrapper parcelable.
 * It does this by writing the model's fields inline after a presence marker.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MyTasksCountParser(
    @SerializedName("myTasksCount")
    @Expose
    var myTasksCount: MyTasksCountModel?
) : Parcelable {

    /**
     * Writes 0 when there is no model. Otherwise it writes 1 and then the model's own fields
     * directly, with no class name or length prefix.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (myTasksCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            myTasksCount!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyTasksCountParser> =
            object : Parcelable.Creator<MyTasksCountParser> {
                // Because the model was written inline, this reads it through
                // MyTasksCountModel.CREATOR directly, only after a marker of 1. Both classes'
                // layouts must stay aligned.
                override fun createFromParcel(parcel: Parcel): MyTasksCountParser {
                    return MyTasksCountParser(
                        if (parcel.readInt() == 0) null else MyTasksCountModel.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<MyTasksCountParser?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
