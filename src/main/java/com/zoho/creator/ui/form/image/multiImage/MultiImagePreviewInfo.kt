/*
 * Carries the state for a multi-image preview across a Parcel: field and subform link names,
 * subform position, entry type, file and edit-record ids, and the result file list. writeToParcel
 * and the Parcel constructor must handle the fields in the same order. CREATOR rebuilds instances
 * from that stream.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.ui.form.image.base.MultiImageResultFileInfo

class MultiImagePreviewInfo : Parcelable{


    var isSubformEntry : Boolean


    lateinit var fieldLinkName: String


    var subformRecordEntryPosition : Int


    var entryType : Int


    lateinit var baseSubformFieldLInkName: String


    var multiImageFilePathList: List<MultiImageResultFileInfo>? = null


    var fileID : String


    var editRecordID : String


    /**
     * Defaults are -1 for both ints, false for the flag and empty strings, so the Parcel
     * constructor starts from filled values.
     */
    constructor(){
        isSubformEntry = false
        subformRecordEntryPosition = -1
        entryType = -1
        baseSubformFieldLInkName = ""
        fieldLinkName = ""
        editRecordID = ""
        fileID = ""
    }


    constructor(parcel: Parcel) : this() {
        fieldLinkName = parcel.readString()?:""
        // A list written as null by writeTypedList comes back as null here.
        multiImageFilePathList = parcel.createTypedArrayList(MultiImageResultFileInfo.CREATOR)
        this.entryType = parcel.readInt()
        // The boolean travels as a byte, and any nonzero value reads as true.
        isSubformEntry=parcel.readByte()!=0.toByte()
        baseSubformFieldLInkName=parcel.readString()?:""
        subformRecordEntryPosition=parcel.readInt()
        fileID = parcel.readString()?:""
        editRecordID = parcel.readString()?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldLinkName)
        parcel.writeTypedList(multiImageFilePathList)
        parcel.writeInt(entryType)
        parcel.writeByte(if(isSubformEntry) 1 else 0)
        parcel.writeString(baseSubformFieldLInkName)
        parcel.writeInt(subformRecordEntryPosition)
        parcel.writeString(fileID)
        parcel.writeString(editRecordID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiImagePreviewInfo> {
        override fun createFromParcel(parcel: Parcel): MultiImagePreviewInfo {
            return MultiImagePreviewInfo(parcel)
        }

        override fun newArray(size: Int): Array<MultiImagePreviewInfo?> {
            return arrayOfNulls(size)
        }
    }


}
