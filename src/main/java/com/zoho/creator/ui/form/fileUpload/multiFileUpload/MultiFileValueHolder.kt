/*
 * Carries a multi-file field's settings and chosen files between Android components as a
 * Parcelable. The parcel constructor reads values in exactly the order writeToParcel writes them,
 * so the two must be changed together. The companion CREATOR is what the platform calls to rebuild
 * instances and arrays.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.os.Parcel
import android.os.Parcelable

class MultiFileValueHolder() : Parcelable {

    var fieldLinkName:String = ""
    var multiFilePathList:List<MultiFileResult>? = null
    var entryType:Int = -1
    var fileID:String = ""
    var editRecordID:String = ""

    var isSubformEntry: Boolean = false
    var baseSubformFieldLinkName: String = ""
    var subformRecordEntryPosition: Int = -1
    var maxFileCount:Int = 10

    /**
     * String values that come back null become empty strings. multiFilePathList can come back
     * null, because a null list written by writeTypedList reads back as null from
     * createTypedArrayList.
     */
    constructor(parcel: Parcel) : this() {
        fieldLinkName = parcel.readString() ?: ""
        multiFilePathList = parcel.createTypedArrayList(MultiFileResult.CREATOR)
        entryType = parcel.readInt()
        fileID = parcel.readString() ?: ""
        editRecordID = parcel.readString() ?: ""
        // The Boolean travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        isSubformEntry = parcel.readByte() != 0.toByte()
        baseSubformFieldLinkName = parcel.readString() ?: ""
        subformRecordEntryPosition = parcel.readInt()
        maxFileCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldLinkName)
        parcel.writeTypedList(multiFilePathList)
        parcel.writeInt(entryType)
        parcel.writeString(fileID)
        parcel.writeString(editRecordID)
        parcel.writeByte(if (isSubformEntry) 1 else 0)
        parcel.writeString(baseSubformFieldLinkName)
        parcel.writeInt(subformRecordEntryPosition)
        parcel.writeInt(maxFileCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiFileValueHolder> {
        override fun createFromParcel(parcel: Parcel): MultiFileValueHolder {
            return MultiFileValueHolder(parcel)
        }

        override fun newArray(size: Int): Array<MultiFileValueHolder?> {
            return arrayOfNulls(size)
        }
    }
}
