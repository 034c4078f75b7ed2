/*
 * Parcelable record for one image in a multi-image result, keyed by fileID and carrying a file
 * path or a Uri, with resultType telling which.
 */
package com.zoho.creator.ui.form.image.base

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MultiImageResultFileInfo : Parcelable {
    val fileID: String
    var imageFilePath: String = ""
    var uri: Uri? = null
    // RESULT_TYPE_FILEPATH or RESULT_TYPE_URI, -1 when neither was given
    var resultType = -1
        /**
         * Only constructors set resultType, so later changes to imageFilePath or uri leave it
         * unchanged.
         */
        private set

    /**
     * Leaves resultType at -1, since neither a path nor a Uri is given.
     */
    constructor(fileID: String) {
        this.fileID = fileID
    }

    constructor(fileID: String, imageFilePath: String) : this(fileID) {
        this.imageFilePath = imageFilePath
        resultType = RESULT_TYPE_FILEPATH
    }

    constructor(fileID: String, uri: Uri) : this(fileID) {
        this.uri = uri
        resultType = RESULT_TYPE_URI
    }

    /**
     * Reads in the same order writeToParcel writes; delegating to the fileID constructor first
     * sets resultType to -1, then the parceled value replaces it.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
        imageFilePath = parcel.readString()!!
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        resultType = parcel.readInt()
    }

    /**
     * The order fileID, imageFilePath, uri, resultType must match the Parcel constructor's reads,
     * or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileID)
        parcel.writeString(imageFilePath)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(resultType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val RESULT_TYPE_FILEPATH = 1
        const val RESULT_TYPE_URI = 2
        @JvmField
        val CREATOR: Parcelable.Creator<MultiImageResultFileInfo> =
            object : Parcelable.Creator<MultiImageResultFileInfo> {
                override fun createFromParcel(parcel: Parcel): MultiImageResultFileInfo {
                    return MultiImageResultFileInfo(parcel)
                }

                override fun newArray(size: Int): Array<MultiImageResultFileInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
