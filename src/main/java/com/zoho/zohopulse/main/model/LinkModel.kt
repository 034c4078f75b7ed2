/*
 * Holds link preview data mapped from JSON keys (URL, title, description, file and info ids, image
 * size and video fields) and passes it through a Parcel one field at a time. Strings go through
 * writeString, which accepts null. Each of the two nullable Int sizes is preceded by a presence
 * flag. createFromParcel must read exactly the sequence writeToParcel writes, or every later field
 * shifts.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LinkModel(
        @SerializedName("linkurl")
        @Expose
        var linkurl: String? = null,
        @SerializedName("title")
        @Expose
        var title: String? = null,
        @SerializedName("desc")
        @Expose
        var desc: String? = null,
        @SerializedName("fileId")
        @Expose
        var fileId: String? = null,
        @SerializedName("linkInfoId")
        @Expose
        var linkInfoId: String? = null,
        @SerializedName("imgWidth")
        @Expose
        var imgWidth: Int? = null,
        @SerializedName("imgHeight")
        @Expose
        var imgHeight: Int? = null,
        @SerializedName("videoType")
        @Expose
        var videoType: String? = null,
        @SerializedName("videoId")
        @Expose
        var videoId: String? = null,
        @SerializedName("embedUrl")
        @Expose
        var embedUrl: String? = null
) :Parcelable {
    companion object CREATOR : Parcelable.Creator<LinkModel> {
        override fun createFromParcel(parcel: Parcel): LinkModel {
            // The arguments are positional in constructor order and follow the write order: five
            // strings, two flagged ints, then three strings.
            return LinkModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    // a leading 0 flag marks a null value
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<LinkModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(linkurl)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(fileId)
        dest.writeString(linkInfoId)
        // Example: imgWidth = 640 writes 1 and then 640, while a null imgWidth writes only 0. The
        // reader therefore reads a second int only after it sees a non-zero flag.
        if(imgWidth==null){
            dest.writeInt(0)
        }
        else{
            dest.writeInt(1)
            dest.writeInt(imgWidth!!)
        }
        // Same flag-then-value scheme as imgWidth, so a null height costs one int and a present
        // height costs two.
        if(imgHeight==null){
            dest.writeInt(0)
        }
        else{
            dest.writeInt(1)
            dest.writeInt(imgHeight!!)
        }
        dest.writeString(videoType)
        dest.writeString(videoId)
        dest.writeString(embedUrl)
    }
}
