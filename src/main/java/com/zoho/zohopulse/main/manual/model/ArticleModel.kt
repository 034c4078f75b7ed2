/*
 * Holds one article as parsed from JSON by Gson, using the serialized names, and lets it travel
 * through Android parcels. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * exactly the same order, because parcel values carry no names. The user details object is written
 * inline by its own writeToParcel and is read back through UserDetailsMainModel.CREATOR.
 */
package com.zoho.zohopulse.main.manual.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class ArticleModel(
        @Expose
        @SerializedName("name")
        var name: String? = null,
        @Expose
        @SerializedName("url") var url: String? = null,
        @Expose
        @SerializedName("id") var id: String? = null,
        @Expose
        @SerializedName("type") var type: String? = null,
        @Expose
        @SerializedName("isPublished") var isPublished: Boolean? = null,
        @Expose
        @SerializedName("createdTime") var createdTime: String? = null,
        @Expose
        @SerializedName("publishedTime") var publishedTime: String? = null,
        @Expose
        @SerializedName("modifiedTime") var modifiedTime: String? = null,
        @Expose
        @SerializedName("sharedTime") var sharedTime: String? = null,
        @Expose
        @SerializedName("streamId") var streamId: String? = null,
        @Expose
        @SerializedName("commentCount") var commentCount: Int? = null,
        @Expose
        @SerializedName("manualUrl") var manualUrl: String? = null,
        @Expose
        @SerializedName("manualName") var manualName: String? = null,
        @Expose
        @SerializedName("excerpt") var excerpt: String? = null,
        @Expose
        @SerializedName("nativeUrl") var nativeUrl: String? = null,
        @Expose
        @SerializedName("userDetails") var userDetails: UserDetailsMainModel? = null) : Parcelable {

    // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(id)
        parcel.writeString(type)
        // The property is copied into a local value so the null check smart-casts it; a mutable
        // property could not be smart-cast.
        val isPublished = this.isPublished
        if (isPublished == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is written as a second int after the flag, so false writes 1 then 0 and
            // is read back as false.
            parcel.writeInt(if (isPublished) 1 else 0)
        }
        parcel.writeString(createdTime)
        parcel.writeString(publishedTime)
        parcel.writeString(modifiedTime)
        parcel.writeString(sharedTime)
        parcel.writeString(streamId)
        // For example, a commentCount of 5 writes 1 then 5, while null writes a single 0 with no
        // value after it.
        val commentCount = this.commentCount
        if (commentCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(commentCount)
        }
        parcel.writeString(manualUrl)
        parcel.writeString(manualName)
        parcel.writeString(excerpt)
        parcel.writeString(nativeUrl)
        val userDetails = this.userDetails
        if (userDetails == null) {
            parcel.writeInt(0)
            // Returning here keeps null details to a single 0 int, which matches the reader's null
            // branch.
            return
        }
        parcel.writeInt(1)
        // Nested details are written inline with no class name, so the reader has to call that
        // type's CREATOR directly.
        userDetails.writeToParcel(parcel, flags)
    }

    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleModel> {
            override fun createFromParcel(parcel: Parcel): ArticleModel {
                // The arguments are positional and follow the constructor order, so each read must
                // line up with the matching write above.
                return ArticleModel(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) UserDetailsMainModel.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<ArticleModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
