/*
 * Holds the settings for one image capture field and carries them between Android components as a
 * Parcelable. The parcel constructor reads the fields back in exactly the order and types that
 * writeToParcel writes them. Booleans travel as single bytes and the text fields as nullable
 * strings. The CREATOR companion is what the Parcelable machinery uses to rebuild instances, and
 * it also holds the entry type constants used for entryType.
 */
package com.zoho.creator.ui.camera.utils

import android.os.Parcel
import android.os.Parcelable

class ImageFieldProperties() : Parcelable {

    var timerDuration : Int = 3
    var entryType : Int = ENTRY_TYPE_DEFAULT
    var maxImageFileCount : Int = -1
    var existingFileCount : Int = -1
    var thumbnailFilePath : String = ""

    var fieldId : String ?= null
    var defaultCamera : Int = 0
    var isCameraSwitchEnabled = false
    var isImageFromGalleryEnabled = false
    var isTimerEnabled = false
    var compDisplayName : String ?= null
    var isOnLoadCall = false

    /**
     * The reads must match writeToParcel field for field and type for type; reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        fieldId = parcel.readString()
        defaultCamera = parcel.readInt()
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes.
        isCameraSwitchEnabled = parcel.readByte() != 0.toByte()
        isImageFromGalleryEnabled = parcel.readByte() != 0.toByte()
        isTimerEnabled = parcel.readByte() != 0.toByte()
        compDisplayName = parcel.readString()
        isOnLoadCall = parcel.readByte() != 0.toByte()
        timerDuration = parcel.readInt()
        entryType = parcel.readInt()
        maxImageFileCount = parcel.readInt()
        existingFileCount = parcel.readInt()
        // A null string read back becomes empty, so the property stays non-null.
        thumbnailFilePath = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldId)
        parcel.writeInt(defaultCamera)
        parcel.writeByte(if (isCameraSwitchEnabled) 1 else 0)
        parcel.writeByte(if (isImageFromGalleryEnabled) 1 else 0)
        parcel.writeByte(if (isTimerEnabled) 1 else 0)
        parcel.writeString(compDisplayName)
        parcel.writeByte(if (isOnLoadCall) 1 else 0)
        parcel.writeInt(timerDuration)
        parcel.writeInt(entryType)
        parcel.writeInt(maxImageFileCount)
        parcel.writeInt(existingFileCount)
        parcel.writeString(thumbnailFilePath)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR provides the static field that Parcelable requires. The
     * constants 1 to 4 are the values entryType takes, and 1 is the default.
     */
    companion object CREATOR : Parcelable.Creator<ImageFieldProperties> {
        const val ENTRY_TYPE_DEFAULT = 1
        const val ENTRY_TYPE_ZIA = 2
        const val ENTRY_TYPE_MULTI_IMAGE_CAPTURE = 3
        const val ENTRY_TYPE_MULTI_IMAGE_CAPTURE_MORE = 4

        override fun createFromParcel(parcel: Parcel): ImageFieldProperties {
            return ImageFieldProperties(parcel)
        }

        /**
         * The framework fills the returned array, so it starts as all nulls of the requested size.
         */
        override fun newArray(size: Int): Array<ImageFieldProperties?> {
            return arrayOfNulls(size)
        }
    }
}
