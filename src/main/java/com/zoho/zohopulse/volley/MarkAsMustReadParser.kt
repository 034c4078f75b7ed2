/*
 * Wraps the markAsMustRead JSON object and parcels it as an int presence flag. When the flag is 1,
 * MarkAsMustReadModel's own layout follows it.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MarkAsMustReadParser(
    @field:SerializedName("markAsMustRead")
    @field:Expose
    var markAsMustRead: MarkAsMustReadModel?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // a leading 0 marks a missing markAsMustRead
        if (parcel.readInt() == 0) null else MarkAsMustReadModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * After writing 0, the early return leaves only that flag in the parcel, which is all the
     * constructor reads when it sees 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val markAsMustRead = this.markAsMustRead
        if (markAsMustRead == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        markAsMustRead.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarkAsMustReadParser> {
        override fun createFromParcel(parcel: Parcel): MarkAsMustReadParser {
            return MarkAsMustReadParser(parcel)
        }

        /**
         * Gives the framework an empty typed array of the requested size to fill when it unparcels
         * arrays of this class.
         */
        override fun newArray(size: Int): Array<MarkAsMustReadParser?> {
            return arrayOfNulls(size)
        }
    }
}
