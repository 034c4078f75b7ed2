/*
 * Holds the state of one picked or uploaded file and lets it travel as Gson JSON (each field has
 * `@Expose` and a serialized name equal to its property name) or as an Android `Parcel`.
 * `writeToParcel` writes every constructor property in declaration order.
 * `CREATOR.createFromParcel` reads them back in that same order and passes them positionally to
 * the constructor. Nullable Booleans and the Int carry a presence flag, Strings are written
 * directly, and the map is written as a flag, a count, then key/value pairs. A new property has to
 * go in at the same position in the constructor, the writer and the reader.
 */
package com.zoho.zohopulse.fileupload.photopicker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Defaults: most Strings start empty, `errorMsg` and `sdcardPath` start null, `isCanDelete` is the
 * only Boolean that starts true, `imageNewOrEdit` starts as "new_image" and `clientMap` starts
 * null. Being a data class, `equals`, `hashCode` and `copy` cover every one of these properties.
 */
data class CustomGallery(@Expose
                         @SerializedName("isContentUri")
                         var isContentUri : Boolean? = false,

                         @Expose
                         @SerializedName("isAddedNew")
                         var isAddedNew : Boolean? = false,
                        @Expose
                        @SerializedName("isFromProfileField")
                        var isFromProfileField : Boolean? = false,
                         @Expose
                         @SerializedName("uri")
                         var uri : String? = "",

                         @Expose
                         @SerializedName("errorMsg")
                         var errorMsg : String? = null,

                         @Expose
                         @SerializedName("sdcardPath")
                         var sdcardPath : String? = null,

                         @Expose
                         @SerializedName("isSelected")
                         var isSelected : Boolean? = false,

                         @Expose
                         @SerializedName("progress")
                         var progress : Int? = 0,

                         @Expose
                         @SerializedName("uploadId")
                         var uploadId : String? = "",

                         @Expose
                         @SerializedName("status")
                         var status : String? = "",

                         @Expose
                         @SerializedName("name")
                         var name : String? = "",

                         @Expose
                         @SerializedName("downloadUrl")
                         var downloadUrl : String? = "",

                         @Expose
                         @SerializedName("size")
                         var size : String? = "",

                         @Expose
                         @SerializedName("contentType")
                         var contentType : String? = "",

                         @Expose
                         @SerializedName("isRetry")
                         var isRetry : Boolean? = false,

                         @Expose
                         @SerializedName("isUpdate")
                         var isUpdate : Boolean? = false,

                         @Expose
                         @SerializedName("isLocal")
                         var isLocal : Boolean? = false,

                         @Expose
                         @SerializedName("isFromDrive")
                         var isFromDrive : Boolean? = false,

                         @Expose
                         @SerializedName("isCanDelete")
                         var isCanDelete : Boolean? = true,

                         @Expose
                         @SerializedName("serviceType")
                         var serviceType : String? = "",

                         @Expose
                         @SerializedName("tpUrl")
                         var tpUrl : String? = "",

                         @Expose
                         @SerializedName("tempFileId")
                         var tempFileId : String? = "",

                         @Expose
                         @SerializedName("fileId")
                         var fileId : String? = ""
                            ,
                         @Expose
                         @SerializedName("isProgressCompleted")
                         var isProgressCompleted : Boolean? = false
                        ,
                         @Expose
                         @SerializedName("isAudioFile")
                         var isAudioFile : Boolean? = false,
    
                         @Expose
                         @SerializedName("responseUrl")
                         var responseUrl : String? = "",
                        @Expose
                        @SerializedName("imageNewOrEdit")
                        var imageNewOrEdit : String? = "new_image",

                        @Expose
                        @SerializedName("clientMap")
                        var clientMap : HashMap<String,String>? = null
    ) : Parcelable {

    // Returning 0 declares that the parcel contents hold no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag (0 or 1) followed by the value itself.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, true is written as 1, 1 and false as 1, 0, while null is a single 0 with no
        // second int. The reader relies on this to know whether to read one int or two.
        if (isContentUri == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isContentUri!!) 1 else 0)
        }
        if (isAddedNew == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAddedNew!!) 1 else 0)
        }
        if (isFromProfileField == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFromProfileField!!) 1 else 0)
        }
        // Strings need no flag of their own because `Parcel.writeString` records null itself, and
        // `readString` gives it back as null.
        parcel.writeString(uri)
        parcel.writeString(errorMsg)
        parcel.writeString(sdcardPath)
        if (isSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isSelected!!) 1 else 0)
        }
        if (progress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The progress value goes out as a raw int after the flag, so 42 becomes 1, 42 and
            // null becomes a single 0.
            parcel.writeInt(progress!!.toInt())
        }
        // These six Strings go out in the order `uploadId`, `status`, `name`, `downloadUrl`,
        // `size`, `contentType`. The reader takes them in exactly this order, so swapping any two
        // would swap their values on the other side.
        parcel.writeString(uploadId)
        parcel.writeString(status)
        parcel.writeString(name)
        parcel.writeString(downloadUrl)
        parcel.writeString(size)
        parcel.writeString(contentType)
        if (isRetry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isRetry!!) 1 else 0)
        }
        if (isUpdate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isUpdate!!) 1 else 0)
        }
        if (isLocal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLocal!!) 1 else 0)
        }
        if (isFromDrive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFromDrive!!) 1 else 0)
        }
        // `isCanDelete` defaults to true, but an explicit null still round-trips as null through
        // the flag.
        if (isCanDelete == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCanDelete!!) 1 else 0)
        }
        parcel.writeString(serviceType)
        parcel.writeString(tpUrl)
        parcel.writeString(tempFileId)
        parcel.writeString(fileId)
        if (isProgressCompleted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isProgressCompleted!!) 1 else 0)
        }
        if (isAudioFile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAudioFile!!) 1 else 0)
        }

        parcel.writeString(responseUrl)
        parcel.writeString(imageNewOrEdit)

        // The map layout keeps null apart from empty. Null is written as 0. An empty map is
        // written as 1, 0. The map {"a" to "b"} is written as 1, 1, "a", "b".
        if (clientMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clientMap!!.size)
            // `HashMap` iteration order is not fixed. The reader rebuilds a map from the pairs, so
            // the order they were written in does not affect the result.
            for ((key, value) in clientMap!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CustomGallery> = object : Parcelable.Creator<CustomGallery> {
            // Kotlin evaluates constructor arguments left to right, so each argument consumes the
            // next values in the order `writeToParcel` produced them. In each flagged entry, the
            // second `readInt` runs only when the flag is nonzero, and any nonzero value becomes
            // true. Reading one item too many or too few shifts every later property.
            override fun createFromParcel(parcel: Parcel): CustomGallery {
                return CustomGallery (
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        // The count written by `writeToParcel` sets the initial capacity and how
                        // many key/value pairs are read.
                        val size = parcel.readInt()
                        // The map is built with nullable types because `readString` may return
                        // null for a key or a value. The cast at the end changes only the declared
                        // type and keeps the entries as read.
                        val clientMapSize = HashMap<String?,String?>(size)
                        repeat(size) {
                            val key = parcel.readString()
                            // The key is read before its value, matching the writer. If the same
                            // key were read twice, the later value would replace the earlier one.
                            clientMapSize[key] = parcel.readString()
                        }
                        clientMapSize as HashMap<String,String>
                    }

                )
            }

            // Parcel calls this when it reads an array of this type. It returns an all-null array
            // of the requested length, which the caller then fills.
            override fun newArray(size: Int): Array<CustomGallery?> {
                return arrayOfNulls(size)
            }
        }
    }
}
