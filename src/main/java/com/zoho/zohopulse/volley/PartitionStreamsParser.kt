/*
 * Makes the partitionStreams object Parcelable the same way: a presence flag, then the model's
 * fields, read back by CREATOR in that order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.PartitionStreamsModel

data class PartitionStreamsParser(@Expose @SerializedName("partitionStreams") var partitionStreams: PartitionStreamsModel?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null model writes only the flag 0, so the reader stops there and builds the parser
        // with a null model.
        if(partitionStreams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // After flag 1 the model writes itself, and its layout must match
            // PartitionStreamsModel.CREATOR, which reads it next.
            partitionStreams!!.writeToParcel(parcel,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PartitionStreamsParser> {
        override fun createFromParcel(parcel: Parcel): PartitionStreamsParser {
            // A leading 0 marks an absent model
            return PartitionStreamsParser(
                    if (parcel.readInt() == 0) null
                    else PartitionStreamsModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PartitionStreamsParser?> {
            return arrayOfNulls(size)
        }
    }

}
