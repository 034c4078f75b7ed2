package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One image or file attached to a post, comment or task ("images" and "attachments" of the
 * server's answers), also built on the device for uploads and recordings.
 */
data class AttachmentsModel(
    @Expose @SerializedName("fileId") var fileId: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("contentType") var contentType: String? = null,
    @Expose @SerializedName("extension") var extension: String? = null,
    @Expose @SerializedName("size") var size: String? = null,
    @Expose @SerializedName("downloadUrl") var downloadUrl: String? = null,
    @Expose @SerializedName("thumbnail") var thumbnail: String? = null,
    @Expose @SerializedName("uri") var uri: String? = null,
    @Expose @SerializedName(value = "width", alternate = ["imgWidth"]) var width: Int = 0,
    @Expose @SerializedName(value = "height", alternate = ["imgHeight"]) var height: Int = 0,
    @Expose @SerializedName("isComment") var isComment: Boolean = false,
    @Expose @SerializedName("id") var id: String? = null,
    @Expose @SerializedName("tpUrl") var tpUrl: String? = null,
    @Expose @SerializedName("tpService") var tpService: TPServiceModel? = null,
    @Expose @SerializedName("isVoiceNote") var isVoiceNote: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileId)
        parcel.writeString(name)
        parcel.writeString(contentType)
        parcel.writeString(extension)
        parcel.writeString(size)
        parcel.writeString(downloadUrl)
        parcel.writeString(thumbnail)
        parcel.writeString(uri)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeByte(if (isComment) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(tpUrl)
        parcel.writeParcelable(tpService, flags)
        parcel.writeValue(isVoiceNote)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AttachmentsModel> {
        override fun createFromParcel(parcel: Parcel): AttachmentsModel = AttachmentsModel(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt(), parcel.readInt(), parcel.readByte() != 0.toByte(),
            parcel.readString(), parcel.readString(),
            parcel.readParcelable(TPServiceModel::class.java.classLoader),
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        )

        override fun newArray(size: Int): Array<AttachmentsModel?> = arrayOfNulls(size)
    }
}
