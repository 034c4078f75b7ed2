/*
 * Wraps the userPartitionsWithCategory JSON object and makes it Parcelable by writing a presence
 * flag followed by the nested model's fields.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserPartitionsWithCategoryParser(
    @Expose
    @SerializedName("userPartitionsWithCategory")
    var userPartitionsWithCategory: UserPartitionsWithCategoryModel? = null): Parcelable{
    /**
     * Reads the flag first; for 1 the nested fields are read in place through the model's CREATOR,
     * since no class name is written.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else UserPartitionsWithCategoryModel.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(dest: Parcel, flag: Int) {
        if (userPartitionsWithCategory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writes the nested model inline, in the layout the constructor expects after the
            // flag.
            userPartitionsWithCategory?.writeToParcel(dest, flag)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPartitionsWithCategoryParser> {
        override fun createFromParcel(parcel: Parcel): UserPartitionsWithCategoryParser {
            return UserPartitionsWithCategoryParser(parcel)
        }

        override fun newArray(size: Int): Array<UserPartitionsWithCategoryParser?> {
            return arrayOfNulls(size)
        }
    }
}
