/*
 * Describes one poll option and writes it to a parcel as the id, the option text, then a presence
 * flag and 1 or 0 for canDelete. PollModel reads and writes these inline inside its own parcel.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PollOptionsModel (

    @SerializedName("id")
    @Expose
    var id:String?,

    @SerializedName("option")
    @Expose
    var option:String,

    @SerializedName("canDelete")
    @Expose
    var canDelete: Boolean?

    ) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        if(parcel.readInt()==0) null else parcel.readInt()!=0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(option)
        if(canDelete==null) writeInt(0) else{
            writeInt(1)
            writeInt(if(canDelete!!) 1 else 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PollOptionsModel> {
            override fun createFromParcel(parcel: Parcel): PollOptionsModel = PollOptionsModel(parcel)

            override fun newArray(size: Int): Array<PollOptionsModel?> = arrayOfNulls(size)
        }
    }
}
