/*
 * Describes a tag, with Gson names for its JSON fields, and carries it through a Parcel. Its
 * strings and ints are written and read in one fixed order: name, id, colorCode, tagname,
 * postCount.
 */
package com.zoho.zohopulse.main.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TagItemModel(
    @Expose
    @SerializedName("name")
    var name: String?,
    @Expose
    @SerializedName("id")
    var id: String?,
    @Expose
    @SerializedName("colorCode")
    var colorCode: Int,
    @Expose
    @SerializedName("tagname")
    var tagname: String?,
    @Expose
    @SerializedName("postCount")
    var postCount: Int = 0
) : Parcelable {
    /**
     * Empty instance with no strings, colorCode -1 and postCount 0.
     */
    constructor() : this(
        null,
        null,
        -1,
        null, 0
    )

    /**
     * Kotlin evaluates these arguments left to right, which keeps the reads in the order
     * writeToParcel used; readString may return null, which the nullable String fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeInt(colorCode)
        parcel.writeString(tagname)
        parcel.writeInt(postCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagItemModel> {
        override fun createFromParcel(parcel: Parcel): TagItemModel {
            return TagItemModel(parcel)
        }

        override fun newArray(size: Int): Array<TagItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
