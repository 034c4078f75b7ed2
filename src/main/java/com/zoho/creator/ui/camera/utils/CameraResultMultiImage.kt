/*
 * Carries one captured image result across a Parcel, either as a file path (type 1) or as a Uri
 * (type 2). Each public constructor sets resultType and fills only the matching field, so the
 * other field keeps its default: an empty string or null.
 */
package com.zoho.creator.ui.camera.utils

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class CameraResultMultiImage(val resultType: Int) : Parcelable {

    companion object {
        const val RESULT_TYPE_FILEPATH: Int = 1;
        const val RESULT_TYPE_URI: Int = 2;

        @JvmField
        val CREATOR: Parcelable.Creator<CameraResultMultiImage> = object : Parcelable.Creator<CameraResultMultiImage> {
            override fun createFromParcel(parcel: Parcel): CameraResultMultiImage {
                return CameraResultMultiImage(parcel)
            }

            override fun newArray(size: Int): Array<CameraResultMultiImage?> {
                return arrayOfNulls(size)
            }
        }
    }

    var imageFilePath: String = ""
    var uri: Uri? = null

    constructor(uri: Uri) : this(RESULT_TYPE_URI) {
        this.uri = uri
    }

    constructor(imageFilePath: String) : this(RESULT_TYPE_FILEPATH) {
        this.imageFilePath = imageFilePath
    }

    /**
     * Reads the fields in the order writeToParcel writes them: type, then path, then Uri. Changing
     * one order without the other corrupts the data. A null path string is read back as an empty
     * string.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt()) {
        imageFilePath = parcel.readString() ?: ""
        uri = parcel.readParcelable(Uri::class.java.getClassLoader())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultType)
        parcel.writeString(imageFilePath)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
