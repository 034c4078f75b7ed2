/*
 * Carries the server's join-group response: result, reason, errorCode and devReason strings plus
 * an optional partition, filled by Gson and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: four strings, then a
 * presence int, then the partition's own parcel data. If the order differs, every later field is
 * read from the wrong position.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

data class JoinGroupModel(

        @SerializedName("result")
        @Expose
        var result: String?,

        @SerializedName("reason")
        @Expose
        var reason: String?,

        @SerializedName("errorCode")
        @Expose
        var errorCode: String?,

        @SerializedName("devReason")
        @Expose
        var devReason: String?,

        @SerializedName("partition")
        @Expose
        var partition: PartitionMainModel?

) : Parcelable {
    /**
     * Reads fields in write order. The partition is built only when the int before it is non-zero;
     * otherwise the constructor receives null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else PartitionMainModel.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // A null partition writes only 0, so the reader skips PartitionMainModel entirely.
        if (partition == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            partition?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JoinGroupModel> = object : Parcelable.Creator<JoinGroupModel> {
            override fun createFromParcel(parcel: Parcel): JoinGroupModel {
                return JoinGroupModel(parcel)
            }

            override fun newArray(size: Int): Array<JoinGroupModel?> {
                return arrayOfNulls(size)
            }
        }
    }


}
