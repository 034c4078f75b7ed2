/*
 * Holds one item with an id, a color type and a name, decoded through Gson, and passes it between
 * Android components as a Parcelable. colorType is guarded by a presence flag because it may be
 * null.
 */
package com.zoho.zohopulse.main.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriorityStatusItemModel(

    @Expose
    @SerializedName("id")
    var id:String?,

    @Expose
    @SerializedName("colorType")
    var colorType:Int? = 0,

    @Expose
    @SerializedName("name")
    var name:String?,

) : Parcelable {
    /**
     * A null colorType writes only 0, while colorType 3 writes 1 and then 3. The id is written
     * before it and the name after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if(colorType == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(colorType!!)
        }
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriorityStatusItemModel> {
        /**
         * Arguments are evaluated left to right, so the flag int is read before the value int,
         * matching the write order.
         */
        override fun createFromParcel(parcel: Parcel): PriorityStatusItemModel {
            return PriorityStatusItemModel(
                parcel.readString(),
                if(parcel.readInt() == 0) null else (parcel.readInt()),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PriorityStatusItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
