/*
 * Parcelable pair of a generated file ID and a picked URI string, so the pair can travel inside
 * Intents or Bundles.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.os.Parcel
import android.os.Parcelable

class MultiFileResult(val fileID : String, val uriString : String) : Parcelable
{
    // Reads the fields in the same order writeToParcel writes them, and throws if either string is
    // null.
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeString(fileID)
        parcel.writeString(uriString)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MultiFileResult>
    {
        override fun createFromParcel(parcel: Parcel)=MultiFileResult(parcel)

        override fun newArray(size: Int): Array<MultiFileResult?> = arrayOfNulls(size)
    }
}
